package com.solvalio.pdfViewer;

/**
 * Keeps the selection of annotations on the viewer's pages.
 */
public interface AnnotationManager {

	public void clearSelection();
}

package com.solvalio.pdfViewer;

import com.solvalio.pdf.annotations.AnnotationComponent;

/**
 * Keeps the selection of annotations on the viewer's pages.
 */
public interface AnnotationManager {

	public void clearSelection();

	/** Selects the component alone. */
	public void selectAnnotationComponent(AnnotationComponent comp);
}

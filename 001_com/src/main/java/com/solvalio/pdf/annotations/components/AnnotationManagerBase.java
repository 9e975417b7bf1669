package com.solvalio.pdf.annotations.components;

import com.solvalio.pdfViewer.AnnotationManager;

/**
 * Keeps the selection of annotation components; selecting can be turned off.
 */
public abstract class AnnotationManagerBase implements AnnotationManager {
	protected boolean annotationSelectEnabled = false;

	public void setAnnotationSelectEnabled(boolean enabled) {
		annotationSelectEnabled = enabled;
	}
}

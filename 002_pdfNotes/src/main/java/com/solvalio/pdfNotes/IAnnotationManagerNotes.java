package com.solvalio.pdfNotes;

import com.solvalio.pdf.annotations.AnnotationComponent;
import com.solvalio.pdfViewer.AnnotationManager;

import java.util.List;

/**
 * Keeps the selection of annotation components in the notes bean.
 */
public interface IAnnotationManagerNotes extends AnnotationManager {

	/** The selected components, in the order they were selected. */
	public List getSelectedComponents();

	public void selectAnnotationComponent(AnnotationComponent comp);

	public void selectAnnotationComponents(AnnotationComponent[] comps);
}

package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.view.EditSupport;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.textmarkup.DimensionController;
import com.solvalio.pdfNotes.undo.AnnotationRescale;
import com.solvalio.pdfNotes.undo.ContentsEdit;

import java.awt.Rectangle;

/**
 * Supports editing annotations in the page views of a notes bean: a move, resize or change of
 * the text can be undone, and a measurement shows its new value.
 */
public class NotesEditSupport implements EditSupport {
	private PDFNotesBean bean;

	public NotesEditSupport(PDFNotesBean bean) {
		this.bean = bean;
	}

	public void annotationReshaped(AnnotationComponentBase component, Rectangle oldBounds) {
		AnnotationImpl annot = (AnnotationImpl) component.getAnnotation();
		DimensionController.measure(bean, annot);
		bean.getUndoManager().addEdit(new AnnotationRescale(annot, oldBounds, bean));
	}

	public void contentsChanged(AnnotationComponentBase component, String oldContents) {
		bean.getUndoManager().addEdit(new ContentsEdit((AnnotationImpl) component.getAnnotation(), oldContents, bean));
	}
}

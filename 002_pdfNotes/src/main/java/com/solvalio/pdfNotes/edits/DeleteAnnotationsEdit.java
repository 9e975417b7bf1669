/*
 * An undoable edit over a fixed list of annotations on one page: redo removes each of them through
 * the bean, and undo adds each back to the same page index.
 */
package com.solvalio.pdfNotes.edits;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfViewer.edits.ViewerEdit;

import java.util.Vector;

/**
 * Edit that deletes annotations from a page; undoing it puts them back.
 */
public class DeleteAnnotationsEdit extends ViewerEdit {
	private Vector annotations;
	private PDFNotesBean bean;
	private int pageIndex;

	public DeleteAnnotationsEdit(Vector annotations, PDFNotesBean bean, int pageIndex) {
		this.annotations = annotations;
		this.bean = bean;
		this.pageIndex = pageIndex;
	}

	public void redo() throws PDFException {
		for (int i = 0; i < annotations.size(); i++) {
			bean.removeAnnotation((Annotation) annotations.get(i), pageIndex);
		}
	}

	public void undo() throws PDFException {
		for (int i = 0; i < annotations.size(); i++) {
			// Undo walks the list in the same order as redo, so the annotations are added back in
			// their list order.
			bean.addAnnotation((Annotation) annotations.get(i), pageIndex, false);
		}
	}
}

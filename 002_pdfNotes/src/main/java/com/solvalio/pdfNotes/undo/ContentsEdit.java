/*
 * Undoes and redoes a change to an annotation's text by swapping it with a stored copy, so undo
 * and redo are the same step.
 */
package com.solvalio.pdfNotes.undo;

import com.solvalio.document.EditablePage;
import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdfNotes.support.NotesStrings;
import com.solvalio.pdfViewer.PDFViewerBean;
import com.solvalio.pdfViewer.edits.ViewerEdit;

import java.text.MessageFormat;

/**
 * Edit that swaps an annotation's contents, its text, with stored ones.
 */
public class ContentsEdit extends ViewerEdit {
	private AnnotationImpl annotation;
	private String contents;
	private PDFViewerBean viewer;

	/** The annotation's contents were the old ones before the user typed the present ones. */
	public ContentsEdit(AnnotationImpl annot, String oldContents, PDFViewerBean theViewer) {
		annotation = annot;
		contents = oldContents;
		viewer = theViewer;
	}

	@Override
	public void redo() {
		swap();
	}

	@Override
	public void undo() {
		swap();
	}

	/**
	 * Each swap keeps the replaced text in contents, so calls alternate between old and new text:
	 * undo restores the old text and stores the typed one for redo.
	 */
	private void swap() {
		String other = annotation.getContents();
		annotation.setContents(contents);
		contents = other;
		annotation.revalidate();
		EditablePage page = (EditablePage) annotation.getPage();
		// An annotation that is not on a page is swapped without telling the viewer.
		if (page != null) {
			viewer.documentChanged(new DocumentEvent(viewer.getDocument(), 12, page.getPageIndex(), annotation));
		}
	}

	@Override
	public String getDescription() {
		return MessageFormat.format(NotesStrings.INSTANCE.get("ChangeAnnotation"), annotation.getLabel());
	}
}

package com.solvalio.pdfNotes.edits;

import com.solvalio.document.EditableDocument;
import com.solvalio.pdf.IEmbeddedFile;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfViewer.edits.ViewerEdit;

/**
 * Edit that attaches a file to the document, or deletes an attached one.
 */
public class AttachmentEdit extends ViewerEdit {
	private PDFNotesBean bean;
	private IEmbeddedFile file;
	private boolean delete;

	public AttachmentEdit(PDFNotesBean bean, IEmbeddedFile file, boolean delete) {
		this.bean = bean;
		this.file = file;
		this.delete = delete;
	}

	public void redo() throws PDFException {
		attach(!delete);
	}

	public void undo() throws PDFException {
		attach(delete);
	}

	/** Attaches the file to the bean's document, or takes it off. */
	private void attach(boolean add) throws PDFException {
		EditableDocument doc = (EditableDocument) bean.getDocument();
		if (add) {
			doc.addEmbeddedFile(file);
		} else {
			doc.removeEmbeddedFile(file);
		}
	}
}

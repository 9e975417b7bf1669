package com.solvalio.pdfNotes.edits;

import com.solvalio.pdf.IEmbeddedFile;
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

	public void redo() {
	}

	public void undo() {
	}
}

package com.solvalio.pdfViewer.edits;

import com.solvalio.pdf.PDFException;

/**
 * A change to a document that can be undone and done again.
 */
public abstract class ViewerEdit {
	private String description;

	/** Does the change, again after an undo. */
	public abstract void redo() throws PDFException;

	/** Takes the change back. */
	public abstract void undo() throws PDFException;

	/** The name of the change shown in the undo and redo tooltips. */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

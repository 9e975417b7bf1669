package com.solvalio.pdfNotes.components;

import com.solvalio.pdfNotes.PDFNotesBean;

/**
 * Supports editing annotations in the page views of a notes bean.
 */
public class NotesEditSupport {
	private PDFNotesBean bean;

	public NotesEditSupport(PDFNotesBean bean) {
		this.bean = bean;
	}
}

package com.solvalio.pdfNotes.ocr;

import com.solvalio.pdfNotes.PDFNotesBean;

/**
 * The dialog that chooses the pages to recognise text on.
 */
public class OcrDialog {
	private PDFNotesBean bean;

	public OcrDialog(PDFNotesBean bean) {
		this.bean = bean;
	}

	/** Shows the dialog; returns 0 when the pages were chosen. */
	public int showDialog() {
		return -1;
	}

	/** The chosen pages. */
	public Object getPageRange() {
		return null;
	}
}

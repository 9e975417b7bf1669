package com.solvalio.pdfNotes.support;

import com.solvalio.pdf.util.SubmitController;
import com.solvalio.pdfNotes.PDFNotesBean;

/**
 * Submits the form data of the document in a notes bean.
 */
public class NotesSubmitController extends SubmitController {
	private PDFNotesBean bean;

	public NotesSubmitController(PDFNotesBean bean) {
		this.bean = bean;
	}
}

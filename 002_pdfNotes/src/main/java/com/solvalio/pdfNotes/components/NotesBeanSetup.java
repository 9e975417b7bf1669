package com.solvalio.pdfNotes.components;

import com.solvalio.pdfNotes.PDFNotesBean;

/**
 * Sets a new notes bean up to start with the hand, the tool that scrolls the pages.
 */
public class NotesBeanSetup {

	public static void install(PDFNotesBean bean) {
		bean.getSelectToolbar().getjbHand().setSelected(true);
	}
}

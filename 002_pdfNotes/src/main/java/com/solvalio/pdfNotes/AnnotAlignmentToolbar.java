package com.solvalio.pdfNotes;

import javax.swing.JToolBar;

/**
 * The toolbar for the aligning the selected annotations with each other.
 */
public class AnnotAlignmentToolbar extends JToolBar {
	private PDFNotesBean bean;

	public AnnotAlignmentToolbar(PDFNotesBean bean) {
		this.bean = bean;
		setFloatable(false);
	}
}

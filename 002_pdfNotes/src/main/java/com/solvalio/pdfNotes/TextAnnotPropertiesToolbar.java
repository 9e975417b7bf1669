package com.solvalio.pdfNotes;

import javax.swing.JToolBar;

/**
 * The toolbar for the font, size and colour of the selected text annotations.
 */
public class TextAnnotPropertiesToolbar extends JToolBar {
	private PDFNotesBean bean;

	public TextAnnotPropertiesToolbar(PDFNotesBean bean) {
		this.bean = bean;
		setFloatable(false);
	}
}

package com.solvalio.pdfNotes;

import javax.swing.JToolBar;

/**
 * The toolbar for the colour, line width and opacity of the selected annotations.
 */
public class AnnotPropertiesToolbar extends JToolBar {
	private PDFNotesBean bean;

	public AnnotPropertiesToolbar(PDFNotesBean bean) {
		this.bean = bean;
		setFloatable(false);
	}
}

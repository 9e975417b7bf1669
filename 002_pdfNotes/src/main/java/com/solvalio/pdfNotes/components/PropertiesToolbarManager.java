package com.solvalio.pdfNotes.components;

import com.solvalio.pdfNotes.PDFNotesBean;

/**
 * Shows the properties toolbars that suit the selected annotations.
 */
public class PropertiesToolbarManager {
	private PDFNotesBean bean;

	public PropertiesToolbarManager(PDFNotesBean bean) {
		this.bean = bean;
	}
}

package com.solvalio.pdfNotes.components;

import java.awt.Window;

/**
 * The dialog of the default properties of the text box tool; it returns 0 when they were changed.
 */
public class FreeTextPropertiesDialog {
	public FreeTextPropertiesDialog() {
	}

	public int showDialog(Window owner, String title) {
		return new PropertiesForm("FreeText", true, true).showTool(owner, title);
	}
}

package com.solvalio.pdfNotes.components;

import java.awt.Window;

/**
 * The dialog of the default properties of the rubber stamp tool; it returns 0 when they were changed.
 */
public class StampPropertiesDialog {
	public StampPropertiesDialog() {
	}

	public int showDialog(Window owner, String title, boolean arg2) {
		return new PropertiesForm("Stamp", false, false).showTool(owner, title);
	}
}

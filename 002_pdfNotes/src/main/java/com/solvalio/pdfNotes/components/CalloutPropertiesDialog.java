package com.solvalio.pdfNotes.components;

import java.awt.Window;

/**
 * The dialog of the default properties of the callout tool; it returns 0 when they were changed.
 */
public class CalloutPropertiesDialog {
	public CalloutPropertiesDialog() {
	}

	public int showDialog(Window owner, String title) {
		return new PropertiesForm("Callout", true, true).showTool(owner, title);
	}
}

package com.solvalio.pdfNotes.components;

import java.awt.Window;

/**
 * The dialog of the default properties of the text markup tools; it returns 0 when they were changed.
 */
public class TextMarkupPropertiesDialog {
	public TextMarkupPropertiesDialog() {
	}

	public void showDialog(Window owner, String title, String arg2) {
	}
}

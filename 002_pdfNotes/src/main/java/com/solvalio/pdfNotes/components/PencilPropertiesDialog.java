package com.solvalio.pdfNotes.components;

import java.awt.Window;

/**
 * The dialog of the default properties of the pencil tool; it returns 0 when they were changed.
 */
public class PencilPropertiesDialog {
	public PencilPropertiesDialog() {
	}

	public int showDialog(Window owner, String title) {
		return new PropertiesForm("Pencil", false, true).showTool(owner, title);
	}
}

package com.solvalio.pdfNotes.components;

import java.awt.Window;

/**
 * The dialog of the default properties of the typewriter tool; it returns 0 when they were changed.
 */
public class TypewriterPropertiesDialog {
	public TypewriterPropertiesDialog() {
	}

	public int showDialog(Window owner, String title) {
		return new PropertiesForm("TypeWriter", false, false).showTool(owner, title);
	}
}

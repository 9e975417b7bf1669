package com.solvalio.pdfNotes.components;

import java.awt.Window;

/**
 * The dialog of the default properties of the sticky note tool; it returns 0 when they were changed.
 */
public class NotePropertiesDialog {
	public NotePropertiesDialog() {
	}

	public int showDialog(Window owner, String title) {
		return new PropertiesForm("Note", false, false).showTool(owner, title);
	}
}

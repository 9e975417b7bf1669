package com.solvalio.pdfNotes.components;

import java.awt.Window;

/**
 * The dialog of the default properties of the line, arrow and distance tools; it returns 0 when they were changed.
 */
public class LinePropertiesDialog {
	public LinePropertiesDialog() {
	}

	public int showDialog(Window owner, String title, String intent) {
		return new PropertiesForm(intent == null ? "Line" : "LineArrow".equals(intent) ? "Arrow" : "Distance", false, true).showTool(owner, title);
	}
}

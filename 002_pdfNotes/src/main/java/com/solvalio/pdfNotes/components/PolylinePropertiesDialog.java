package com.solvalio.pdfNotes.components;

import java.awt.Window;

/**
 * The dialog of the default properties of the polyline and perimeter tools; it returns 0 when they were changed.
 */
public class PolylinePropertiesDialog {
	public PolylinePropertiesDialog() {
	}

	public int showDialog(Window owner, String title, String intent) {
		return new PropertiesForm(intent == null ? "Polyline" : "Perimeter", false, true).showTool(owner, title);
	}
}

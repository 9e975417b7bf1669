package com.solvalio.pdfNotes.components;

import java.awt.Window;

/**
 * The dialog of the default properties of the rectangle, ellipse, polygon, cloud, area and area highlight tools; it returns 0 when they were changed.
 */
public class ShapePropertiesDialog {
	public ShapePropertiesDialog() {
	}

	public int showDialog(Window owner, String title, String arg2, boolean arg3, String arg4) {
		return -1;
	}
}

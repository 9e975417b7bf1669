package com.solvalio.pdfNotes.components;

import java.awt.Window;

/**
 * The dialog of the default properties of the rectangle, ellipse, polygon, cloud, area and area highlight tools; it returns 0 when they were changed.
 */
public class ShapePropertiesDialog {
	public ShapePropertiesDialog() {
	}

	public int showDialog(Window owner, String title, String subtype, boolean areaHighlight, String intent) {
		// The area highlight is a square, and the area measure a polygon with the dimension intent.
		String tool = areaHighlight ? "AreaHighlight" : "PolygonDimension".equals(intent) ? "Area" : subtype;
		return new PropertiesForm(tool, true, !areaHighlight).showTool(owner, title);
	}
}

/*
 * Keeps the polygon's defaults, red with line width 1, in a ToolSettings shared with
 * ToolSettings.forTool("Polygon"), and copies them onto a new Polygon.
 */
package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.annotations.Polygon;

import java.awt.Color;

/**
 * The defaults of the polygon.
 */
public class PolygonTool {
	static final ToolSettings SETTINGS = new ToolSettings(Color.red, 1);

	public static boolean isToolSticky() {
		return SETTINGS.sticky;
	}

	public static void setToolSticky(boolean sticky) {
		SETTINGS.sticky = sticky;
	}

	public static void setDefaultProperties(Polygon annot) {
		SETTINGS.apply(annot);
	}
}

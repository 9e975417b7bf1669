/*
 * Keeps the distance measurement's defaults, blue with line width 1, in a ToolSettings shared with
 * ToolSettings.forTool("Distance"), and copies them onto a new Line.
 */
package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.annotations.Line;

import java.awt.Color;

/**
 * The defaults of the distance measurement.
 */
public class DistanceTool {
	static final ToolSettings SETTINGS = new ToolSettings(Color.blue, 1);

	public static boolean isToolSticky() {
		return SETTINGS.sticky;
	}

	public static void setToolSticky(boolean sticky) {
		SETTINGS.sticky = sticky;
	}

	public static void setDefaultProperties(Line annot) {
		SETTINGS.apply(annot);
	}
}

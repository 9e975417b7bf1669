/*
 * Holds the area highlight's defaults in one ToolSettings that ToolSettings.forTool also returns
 * for "AreaHighlight", and copies them onto a new Square.
 */
package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.annotations.Square;

import java.awt.Color;

/**
 * The defaults of an area highlight: a see-through filled rectangle.
 */
public class AreaHighlightTool {
	static final ToolSettings SETTINGS = new ToolSettings(Color.yellow, 0);

	static {
		// The block runs once when the class loads, so each Square gets a yellow fill at 0.4
		// opacity with line width 0.
		SETTINGS.interiorColor = Color.yellow;
		SETTINGS.opacity = 0.4f;
	}

	public static boolean isToolSticky() {
		return SETTINGS.sticky;
	}

	public static void setToolSticky(boolean sticky) {
		SETTINGS.sticky = sticky;
	}

	public static void setDefaultProperties(Square annot) {
		SETTINGS.apply(annot);
	}
}

/*
 * Keeps the sticky note's defaults, yellow with line width 0, in a ToolSettings shared with
 * ToolSettings.forTool("Note"), and copies them onto a new Text.
 */
package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.annotations.Text;

import java.awt.Color;

/**
 * The defaults of the sticky note.
 */
public class StickyNoteTool {
	static final ToolSettings SETTINGS = new ToolSettings(Color.yellow, 0);

	public static boolean isToolSticky() {
		return SETTINGS.sticky;
	}

	public static void setToolSticky(boolean sticky) {
		SETTINGS.sticky = sticky;
	}

	public static void setDefaultProperties(Text annot) {
		SETTINGS.apply(annot);
	}
}

/*
 * Keeps the typewriter's defaults, blue with line width 0, in a ToolSettings shared with
 * ToolSettings.forTool("TypeWriter"), and copies them onto a new FreeText.
 */
package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.annotations.FreeText;

import java.awt.Color;

/**
 * The defaults of the typewriter.
 */
public class TypewriterTool {
	static final ToolSettings SETTINGS = new ToolSettings(Color.blue, 0);

	public static boolean isToolSticky() {
		return SETTINGS.sticky;
	}

	public static void setToolSticky(boolean sticky) {
		SETTINGS.sticky = sticky;
	}

	public static void setDefaultProperties(FreeText annot) {
		SETTINGS.apply(annot);
	}
}

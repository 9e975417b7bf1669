/*
 * Keeps the pencil's defaults, red with line width 1, in a ToolSettings shared with
 * ToolSettings.forTool("Pencil"), and copies them onto a new Ink.
 */
package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.annotations.Ink;

import java.awt.Color;

/**
 * The defaults of the pencil.
 */
public class PencilTool {
	static final ToolSettings SETTINGS = new ToolSettings(Color.red, 1);

	public static boolean isToolSticky() {
		return SETTINGS.sticky;
	}

	public static void setToolSticky(boolean sticky) {
		SETTINGS.sticky = sticky;
	}

	public static void setDefaultProperties(Ink annot) {
		SETTINGS.apply(annot);
	}
}

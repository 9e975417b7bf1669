/*
 * Keeps the text box's defaults, red with line width 1, in a ToolSettings shared with
 * ToolSettings.forTool("FreeText"), copies them onto a new FreeText, and reports its default font.
 */
package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.annotations.FreeText;
import com.solvalio.pdf.annotations.impl.FreeTextImpl;

import java.awt.Color;

/**
 * The defaults of the text box.
 */
public class FreeTextTool {
	static final ToolSettings SETTINGS = new ToolSettings(Color.red, 1);
	/**
	 * Both font defaults are read from FreeTextImpl once, when the class loads, and no setter here
	 * changes them.
	 */
	private static String defaultFontName = FreeTextImpl.FONT_NAME;
	private static double defaultFontSize = FreeTextImpl.FONT_SIZE;

	public static boolean isToolSticky() {
		return SETTINGS.sticky;
	}

	public static void setToolSticky(boolean sticky) {
		SETTINGS.sticky = sticky;
	}

	public static void setDefaultProperties(FreeText annot) {
		SETTINGS.apply(annot);
	}

	public static String getDefaultFontName() {
		return defaultFontName;
	}

	public static double getDefaultFontSize() {
		return defaultFontSize;
	}
}

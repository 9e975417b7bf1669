package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.annotations.FreeText;

import java.awt.Color;

/**
 * The defaults of the text box.
 */
public class FreeTextTool {
	static final ToolSettings SETTINGS = new ToolSettings(Color.red, 1);
	private static String defaultFontName = "Helvetica";
	private static double defaultFontSize = 12;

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

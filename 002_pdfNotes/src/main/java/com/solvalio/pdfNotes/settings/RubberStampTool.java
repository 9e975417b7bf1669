package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.annotations.RubberStamp;

import java.awt.Color;

/**
 * The defaults of the rubber stamp.
 */
public class RubberStampTool {
	static final ToolSettings SETTINGS = new ToolSettings(Color.red, 0);
	private static String imageCompression = "Flate";

	public static boolean isToolSticky() {
		return SETTINGS.sticky;
	}

	public static void setToolSticky(boolean sticky) {
		SETTINGS.sticky = sticky;
	}

	public static void setDefaultProperties(RubberStamp annot) {
		SETTINGS.apply(annot);
	}

	/** How image stamps are compressed: Flate (lossless). */
	public static String getImageCompression() {
		return imageCompression;
	}
}

package com.solvalio.pdfViewer;

/**
 * The sizes of toolbar icons, in pixels on a 96 dpi screen.
 */
public class IconSettings {

	public static int getStandardIconSize() {
		return 24;
	}

	/** The larger size used in touch mode. */
	public static int getTouchIconSize() {
		return 40;
	}
}

package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.annotations.Caret;

import java.awt.Color;

/**
 * The defaults of the insert-text caret.
 */
public class CaretTool {
	static final ToolSettings SETTINGS = new ToolSettings(Color.blue, 0);
	private static double defaultSize = 10;
	private static boolean showPropDialog = false;

	public static boolean isToolSticky() {
		return SETTINGS.sticky;
	}

	public static void setToolSticky(boolean sticky) {
		SETTINGS.sticky = sticky;
	}

	public static void setDefaultProperties(Caret annot) {
		SETTINGS.apply(annot);
	}

	public static Color getDefaultColor() {
		return SETTINGS.color;
	}

	/** The transparency in percent. */
	public static int getDefaultTransparency() {
		return Math.round((1 - SETTINGS.opacity) * 100);
	}

	/** The width of the caret. */
	public static double getDefaultSize() {
		return defaultSize;
	}

	/** Whether the properties dialog opens for each new caret. */
	public static boolean isShowPropDialog() {
		return showPropDialog;
	}

	public static void setShowPropDialog(boolean show) {
		showPropDialog = show;
	}
}

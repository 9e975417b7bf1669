package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.annotations.Link;
import com.solvalio.pdf.annotations.impl.LinkImpl;

import java.awt.Color;

/**
 * The defaults of the link rectangle.
 */
public class LinkTool {
	static final ToolSettings SETTINGS = new ToolSettings(Color.blue, 1);
	private static char defaultBorderStyle = 'S';
	private static boolean showPropDialog = true;

	public static void setDefaultProperties(Link annot) {
		SETTINGS.apply(annot);
		((LinkImpl) annot).setBorderStyle(defaultBorderStyle);
		((LinkImpl) annot).setBorderWidth(SETTINGS.lineWidth);
	}

	public static Color getDefaultBorderColor() {
		return SETTINGS.color;
	}

	/** The border style: S solid, D dashed, U underline. */
	public static char getDefaultBorderStyle() {
		return defaultBorderStyle;
	}

	public static double getDefaultBorderWidth2D() {
		return SETTINGS.lineWidth;
	}

	/** Whether the properties dialog opens for each new link. */
	public static boolean isShowPropDialog() {
		return showPropDialog;
	}
}

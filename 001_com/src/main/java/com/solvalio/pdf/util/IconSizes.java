package com.solvalio.pdf.util;

import com.solvalio.pdf.view.ScreenResolution;

import java.awt.Dimension;

import javax.swing.AbstractButton;

/**
 * Sizes of toolbar icons on the screen.
 */
public class IconSizes {

	/** A size for a 96 dpi screen, scaled to this screen's resolution (never smaller). */
	public static int getScaledSize(int size) {
		return (int) Math.round(size * Math.max(1.0, ScreenResolution.DPI / 96));
	}

	/** Makes the button at least as large as an icon of the size, so toolbar buttons line up. */
	public static void applyIconSize(AbstractButton button, int size) {
		button.setMinimumSize(new Dimension(size, size));
	}
}

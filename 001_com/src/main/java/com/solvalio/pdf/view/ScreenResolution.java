package com.solvalio.pdf.view;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * The resolution of the screen, in dots per inch.
 */
public class ScreenResolution {
	public static final double DPI = GraphicsEnvironment.isHeadless() ? 72 : Toolkit.getDefaultToolkit().getScreenResolution();
}

package com.solvalio.pdfViewer.colorspace;

import java.awt.Color;

/**
 * A PDF colour space: turns colour components into screen colours.
 */
public abstract class PdfColorSpace {

	/**
	 * Returns the colour for components in the range 0 to 1.
	 */
	public abstract Color toColor(float[] components);

	public abstract int getNumComponents();

	/**
	 * Returns the colour of 8-bit image samples as 0xRRGGBB (no alpha).
	 */
	public int toRgb(int[] samples) {
		float[] components = new float[getNumComponents()];
		for (int i = 0; i < components.length; i++)
			components[i] = samples[i] / 255f;
		return toColor(components).getRGB() & 0xFFFFFF;
	}

	protected static float clamp(float value) {
		return value < 0 ? 0 : (value > 1 ? 1 : value);
	}
}

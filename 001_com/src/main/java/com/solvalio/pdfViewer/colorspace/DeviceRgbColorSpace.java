/*
 * RGB colour space: three components, each clamped to 0..1 and used directly as the colour.
 */
package com.solvalio.pdfViewer.colorspace;

import java.awt.Color;

public class DeviceRgbColorSpace extends PdfColorSpace {

	public Color toColor(float[] components) {
		return new Color(clamp(components[0]), clamp(components[1]), clamp(components[2]));
	}

	public int getNumComponents() {
		return 3;
	}
}

/*
 * Gray colour space: one component, clamped to 0..1 and used for red, green and blue.
 */
package com.solvalio.pdfViewer.colorspace;

import java.awt.Color;

public class DeviceGrayColorSpace extends PdfColorSpace {

	public Color toColor(float[] components) {
		float gray = clamp(components[0]);
		return new Color(gray, gray, gray);
	}

	public int getNumComponents() {
		return 1;
	}
}

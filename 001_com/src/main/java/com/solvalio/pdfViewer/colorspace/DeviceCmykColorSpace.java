package com.solvalio.pdfViewer.colorspace;

import java.awt.Color;

/**
 * CMYK converted to RGB as the PDF reference gives it: red = 1 - min(1, cyan + black), and so on.
 */
public class DeviceCmykColorSpace extends PdfColorSpace {

	public Color toColor(float[] components) {
		float black = components[3];
		return new Color(clamp(1 - components[0] - black), clamp(1 - components[1] - black),
				clamp(1 - components[2] - black));
	}

	public int getNumComponents() {
		return 4;
	}
}

package com.solvalio.pdf.images;

import java.awt.Dimension;

public class ImageInfo {
	public static Dimension getResolution(String arg0) {
		return null;
	}
}

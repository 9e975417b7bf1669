package com.solvalio.pdf.resources.impl;

import java.awt.FontMetrics;
import java.awt.geom.AffineTransform;

public class EmbeddedFont {
	public FontMetrics getFontMetrics(Object arg0, AffineTransform arg1, Object arg2) {
		return null;
	}
}

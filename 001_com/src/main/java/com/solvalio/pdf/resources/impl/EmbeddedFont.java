package com.solvalio.pdf.resources.impl;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * A font annotations write text with, measured through the matching font of the platform.
 */
public class EmbeddedFont {
	private Font font;

	public EmbeddedFont(Font font) {
		this.font = font;
	}

	/** The metrics of the font at a size (a number), turned by the transform. */
	public FontMetrics getFontMetrics(Object size, AffineTransform transform, Object renderContext) {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		try {
			return g.getFontMetrics(font.deriveFont(((Number) size).floatValue()).deriveFont(transform));
		} finally {
			g.dispose();
		}
	}
}

package com.solvalio.pdfViewer.font.core;

import java.awt.geom.GeneralPath;

/**
 * One glyph of a font program: its outline (y up) and its advance, both in font units.
 */
public class Glyph {
	private GeneralPath path;
	private double advance;

	public Glyph(GeneralPath path, double advance) {
		this.path = path;
		this.advance = advance;
	}

	public GeneralPath getPath() {
		return path;
	}

	public double getAdvance() {
		return advance;
	}
}

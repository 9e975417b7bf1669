package com.solvalio.pdfViewer.font.core;
// PLACEHOLDER skeleton, replaced before landing
public class Glyph {
	public java.awt.geom.GeneralPath getPath() { throw new UnsupportedOperationException(); }
	public double getAdvance() { throw new UnsupportedOperationException(); }
}

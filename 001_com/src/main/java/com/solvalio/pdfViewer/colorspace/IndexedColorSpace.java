package com.solvalio.pdfViewer.colorspace;
// PLACEHOLDER skeleton, replaced before landing
public class IndexedColorSpace extends PdfColorSpace {
	public java.awt.Color toColor(float[] components) { throw new UnsupportedOperationException(); }
	public int toRgb(int[] samples) { throw new UnsupportedOperationException(); }
	public int getNumComponents() { throw new UnsupportedOperationException(); }
}

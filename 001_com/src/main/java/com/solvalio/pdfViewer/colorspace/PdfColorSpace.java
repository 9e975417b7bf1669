package com.solvalio.pdfViewer.colorspace;
// PLACEHOLDER skeleton, replaced before landing
public abstract class PdfColorSpace {
	public abstract java.awt.Color toColor(float[] components);
	public abstract int toRgb(int[] samples);
	public abstract int getNumComponents();
}

package com.solvalio.pdfViewer.colorspace;

import java.awt.Color;

/**
 * An indexed colour space: each sample is an index into a table of colours in the base space,
 * one byte per base component.
 */
public class IndexedColorSpace extends PdfColorSpace {
	private PdfColorSpace base;
	private int hival;
	private byte[] lookup;

	public IndexedColorSpace(PdfColorSpace base, int hival, byte[] lookup) {
		this.base = base;
		this.hival = hival;
		this.lookup = lookup;
	}

	public Color toColor(float[] components) {
		return new Color(toRgb(new int[] { Math.round(components[0]) }));
	}

	public int toRgb(int[] samples) {
		int n = base.getNumComponents();
		int index = Math.max(0, Math.min(samples[0], hival));
		int[] entry = new int[n];
		for (int i = 0; i < n; i++) {
			int pos = index * n + i;
			entry[i] = pos < lookup.length ? lookup[pos] & 0xFF : 0;
		}
		return base.toRgb(entry);
	}

	public int getNumComponents() {
		return 1;
	}
}

/*
 * Holds per-character advance widths, scaled from thousandths of text space by a size factor. Any
 * offset that was never set returns the default; for example, scale 12 and a default of 600 give
 * 7.2.
 */
package com.solvalio.pdfViewer.font;

import java.util.Hashtable;

public class CharWidths {

	private Hashtable widthOverrides = new Hashtable();

	private double defaultWidth;
	private double scale;

	public CharWidths(double scale, int defaultWidth) {
		this.defaultWidth = defaultWidth * scale / 1000;
		this.scale = scale;
	}

	public void setWidth(int offset, int width) {
		widthOverrides.put(new Integer(offset), new Double(width * scale / 1000));
	}

	public double getWidth(int offset) {
		Double width = (Double) widthOverrides.get(new Integer(offset));

		if (width == null) {
			return defaultWidth;
		} else {
			return width.doubleValue();
		}
	}

}

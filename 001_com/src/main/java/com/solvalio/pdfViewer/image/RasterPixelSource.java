/*
 * Adapts a Raster to PixelSource; Raster.getPixel fills the given buffer, or allocates one when it
 * is null.
 */
package com.solvalio.pdfViewer.image;

import java.awt.image.Raster;

public class RasterPixelSource implements PixelSource {
	private Raster raster;

	public RasterPixelSource(Raster raster) {
		this.raster = raster;
	}

	public int[] getPixel(int x, int y, int[] pixel) {
		return raster.getPixel(x, y, pixel);
	}

	public int getNumBands() {
		return raster.getNumBands();
	}
}

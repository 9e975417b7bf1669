/*
 * Lets GenericImage read pixel components from either a raster or a sample matrix.
 */
package com.solvalio.pdfViewer.image;

public interface PixelSource {
	public int[] getPixel(int x, int y, int[] pixel);

	public int getNumBands();
}

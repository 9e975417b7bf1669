/*
 * Serves pixels from the row-major sample matrix built by decodeSamples, copying numBands values
 * of entry y * width + x into the caller's buffer and returning that same buffer.
 */
package com.solvalio.pdfViewer.image;

public class MatrixPixelSource implements PixelSource {
	private int[][] pixels;
	private int width;
	private int numBands;

	public MatrixPixelSource(int[][] pixels, int width, int numBands) {
		this.pixels = pixels;
		this.width = width;
		this.numBands = numBands;
	}

	public int[] getPixel(int x, int y, int[] pixel) {
		int index = y * width + x;

		for (int i = 0; i < numBands; i++) {
			pixel[i] = pixels[index][i];
		}

		return pixel;
	}

	public int getNumBands() {
		return numBands;
	}
}

/*
 * Turns a 1-bit ImageMask stream into an ARGB image whose alpha marks where paint falls: painted
 * pixels get alpha 255 and the rest get 0. Only the alpha raster is written, so the color channels
 * keep the BufferedImage default of 0, and painted pixels are opaque black. Rows are read
 * most-significant bit first, each from its own padded bytes, and written to the raster one row at
 * a time.
 */
package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.ValueUtil;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class StencilMask extends AbstractImage {

	private int spareIntsA[];
	private int[] spareIntsB;

	private BufferedImage image;

	private static final int STENCIL_PAINT_OFF = 0;
	private static final int STENCIL_PAINT_ON = 1;

	public StencilMask(WritableStream imageStream) throws PDFException {
		decodeStencil(imageStream);
	}

	private void decodeStencil(WritableStream imageStream) throws PDFException {
		if (ValueUtil.toInt(imageStream.get(BITS_PER_COMPONENT_KEY)) != 1) {
			throw new PDFException("Invalid image mask: BitsPerComponent");
		}

		int width = ValueUtil.toInt(imageStream.get(WIDTH_KEY));
		int height = ValueUtil.toInt(imageStream.get(HEIGHT_KEY));
		byte[] maskBytes = imageStream.decode();

		// Each row needs (width + 7) / 8 bytes, so 9 pixels by 2 rows need at least 4 bytes.
		if (width <= 0 || height <= 0 || (((long) width + 7) / 8) * height > maskBytes.length) {
			throw new PDFException("Invalid image mask: size");
		}

		// True when Decode starts with 1, which inverts the default so that set bits are painted.
		boolean paintSet = imageStream.get(DECODE_KEY) != null && ValueUtil.toInt(((WritableArray) imageStream.get(DECODE_KEY)).get(0)) == 1;
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		WritableRaster alpha = image.getAlphaRaster();

		int imageIndex = 0;

		int[] alphaValues = new int[width];

		for (int h = 0; h < height; h++) {
			int w = 0;
			int mask = 128;
			int imageByte = unsignedByte(maskBytes[imageIndex]);

			while (w < width) {
				// Unset bits are painted (opaque), set bits under Decode [1 0]
				if (((imageByte & mask) == 0) != paintSet) {
					alphaValues[w] = 255;
				} else {
					alphaValues[w] = 0;
				}

				if (++w < width) {
					mask >>= 1;

					if (mask == 0) {
						mask = 128;
						imageIndex++;
						imageByte = unsignedByte(maskBytes[imageIndex]);
					}
				}
			}

			alpha.setPixels(0, h, width, 1, alphaValues);

			// Each row starts on a new byte
			if (mask != 0) {
				imageIndex++;
			}
		}
	}

	public BufferedImage getImage() {
		return image;
	}
}

/*
 * Computes the alpha of each image pixel from the image's Mask entry, which is either an array of
 * min/max color-key ranges or a 1-bit mask stream. The constructor reads whichever form is present
 * and records the mode. getAlpha and getAlphaForRgb then return 0 for a masked, transparent pixel
 * and 255 for a shown one.
 */
package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.ValueUtil;

import java.util.Hashtable;

public class ImageMask {
	private static final String MASK_KEY = "mask";
	private static final String BITS_PER_COMPONENT_KEY = "bitspercomponent";
	private static final String WIDTH_KEY = "width";
	private static final String HEIGHT_KEY = "height";
	private static final String DECODE_KEY = "decode";

	private int[] minValues;
	private int[] maxValues;

	/**
	 * Indexed [x][y] over the mask's own width and height; true marks a transparent pixel.
	 */
	private boolean[][] maskBits;
	private int imageWidth;
	private int imageHeight;

	private static final int MODE_RANGE = 0;
	private static final int MODE_MASK_IMAGE = 1;

	private int mode;

	public ImageMask(WritableStream imageStream, Hashtable refs) throws PDFException {
		PdfObject array = imageStream.get(MASK_KEY);

		if (array != null) {
			if (array instanceof PdfReference) {
				array = (PdfObject) refs.get(((PdfReference) array).toKey());
			}

			if (array instanceof WritableArray) {
				mode = MODE_RANGE;
				readColorRange((WritableArray) array);
			} else if (array instanceof WritableStream) {
				mode = MODE_MASK_IMAGE;
				readStencilMask(imageStream, refs, (WritableStream) array);
			} else {
				throw new PDFException("Invalid image mask.");
			}
		}
	}

	private void readStencilMask(WritableStream imageStream, Hashtable refs, WritableStream maskStream) throws PDFException {
		if (ValueUtil.toInt(maskStream.get(BITS_PER_COMPONENT_KEY)) != 1) {
			throw new PDFException("Invalid image mask: BitsPerComponent");
		}

		imageWidth = ValueUtil.toInt(imageStream.get(WIDTH_KEY));
		imageHeight = ValueUtil.toInt(imageStream.get(HEIGHT_KEY));
		int width = ValueUtil.toInt(maskStream.get(WIDTH_KEY));
		int height = ValueUtil.toInt(maskStream.get(HEIGHT_KEY));
		byte[] maskBytes = maskStream.decode();

		// Each mask row takes (width + 7) / 8 bytes: a 10-pixel row needs 2 bytes, so 3 rows need
		// at least 6.
		if (width <= 0 || height <= 0 || (((long) width + 7) / 8) * height > maskBytes.length) {
			throw new PDFException("Invalid image mask: size");
		}

		maskBits = new boolean[width][height];
		// under Decode [1 0] the unset bits mask the image
		boolean maskUnset = maskStream.get(DECODE_KEY) != null && ValueUtil.toInt(((WritableArray) maskStream.get(DECODE_KEY)).get(0)) == 1;

		int imageIndex = 0;

		for (int h = 0; h < height; h++) {
			int w = 0;
			int mask = 128;
			int imageByte = unsignedByte(maskBytes[imageIndex]);

			while (w < width) {
				// By default a set bit is transparent; when Decode starts with 1, maskUnset flips
				// this, so an unset bit is transparent.
				maskBits[w][h] = ((imageByte & mask) > 0) != maskUnset;

				if (++w < width) {
					mask >>= 1;

					if (mask == 0) {
						mask = 128;
						imageIndex++;
						imageByte = unsignedByte(maskBytes[imageIndex]);
					}
				}
			}

			// Each row starts on a new byte
			if (mask != 0) {
				imageIndex++;
			}
		}
	}

	/**
	 * Pairs are read in order: [10 20 0 5] gives component 0 the range 10..20 and component 1 the
	 * range 0..5, and an odd trailing value is ignored.
	 */
	private void readColorRange(WritableArray array) {
		minValues = new int[array.size() / 2];
		maxValues = new int[array.size() / 2];

		for (int i = 0; i < minValues.length; i++) {
			minValues[i] = ValueUtil.toInt(array.get(i * 2));
			maxValues[i] = ValueUtil.toInt(array.get(i * 2 + 1));
		}
	}

	/**
	 * In range mode a pixel is transparent only when every component lies inside its range: with
	 * ranges 10..20 and 0..5, samples (15, 3) give 0 and (15, 9) give 255.
	 */
	public int getAlpha(int x, int y, int[] values) {
		if (mode == MODE_RANGE) {
			/* The ranges are compared with the image's samples, one range for each component */
			for (int i = 0; i < minValues.length; i++) {
				if (values[i] < minValues[i] || values[i] > maxValues[i]) {
					return 255;
				}
			}

			return 0;
		}

		return getAlphaForRgb(x, y, 0);
	}

	/**
	 * Range mode here compares the 8-bit red, green and blue of a packed RGB value, so it reads
	 * the first three ranges.
	 */
	public int getAlphaForRgb(int x, int y, int rgb) {
		if (mode == MODE_RANGE) {
			/* Only the first three (RGB) ranges are compared */
			int r = (rgb & 0x00FF0000) >> 16;
			int g = (rgb & 0x0000FF00) >> 8;
			int b = rgb & 0x000000FF;

			if (minValues[0] <= r && minValues[1] <= g && minValues[2] <= b && maxValues[0] >= r && maxValues[1] >= g && maxValues[2] >= b) {
				return 0;
			}

			return 255;
		}

		// the mask may have another size than the image
		if (maskBits[x * maskBits.length / imageWidth][y * maskBits[0].length / imageHeight]) {
			return 0;
		}

		return 255;
	}

	protected int unsignedByte(byte b) {
		return 255 & b;
	}
}

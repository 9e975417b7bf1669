/*
 * Base for the decoded-image classes: each subclass exposes a BufferedImage through getImage, and
 * decodeSamples splits packed PDF sample bytes into one int array per pixel, indexed h * width +
 * w, with one value per channel. Values stay raw, from 0 to 2^bits - 1. The bit readers take bits
 * most-significant first and start each row on a new byte.
 */
package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;

import java.awt.image.BufferedImage;

public abstract class AbstractImage {
	protected static final String FILTER_KEY = "filter";
	protected static final String DCT_DECODE_KEY = "dctdecode";

	protected static final String BITS_PER_COMPONENT_KEY = "bitspercomponent";
	protected static final String COLOR_SPACE_KEY = "colorspace";
	protected static final String DEVICE_RGB_KEY = "devicergb";
	protected static final String WIDTH_KEY = "width";
	protected static final String HEIGHT_KEY = "height";
	protected static final String DECODE_KEY = "decode";

	private int flags = 0;

	public abstract BufferedImage getImage();

	public int[][] decodeSamples(byte[] image, int width, int height, int numChannels, int bitsPerChannel) throws PDFException {
		int[][] samples;

		// The long product catches pixel counts that would overflow int, such as 70000 by 70000.
		if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
			throw new PDFException("Invalid image size.");
		}

		// Bytes per row, rounded up because each row is padded to a whole byte: width 3, one
		// channel and 4 bits give ceil(12 / 8) = 2.
		double rowBytes = Math.ceil((double) width * numChannels * bitsPerChannel / 8);

		if (image.length == 0 || rowBytes * height > image.length) {
			throw new PDFException("Unexpected end of image.");
		}

		if (bitsPerChannel == 1) {
			samples = decode1Bit(image, width, height, numChannels);
		} else if (bitsPerChannel == 8) {
			samples = decode8Bit(image, width, height, numChannels);
		} else {
			samples = decodePacked(image, width, height, numChannels, bitsPerChannel);
		}

		return samples;
	}

	/**
	 * With no padding, channel cc of pixel (w, h) is byte (h * width + w) * numChannels + cc, read
	 * as 0..255 through unsignedByte.
	 */
	private int[][] decode8Bit(byte[] image, int width, int height, int numChannels) {
		int[][] samples = new int[width * height][numChannels];

		int position = 0;
		int scanline;
		int seek;

		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				scanline = h * (width * numChannels);
				seek = w * numChannels;
				position = scanline + seek;

				int sampleIndex = (h * width) + w;

				for (int cc = 0; cc < numChannels; cc++) {
					samples[sampleIndex][cc] = unsignedByte(image[position + cc]);
				}
			}
		}

		return samples;
	}

	/**
	 * Builds each sample one bit at a time: mask selects the current bit and shift moves it to bit
	 * 0. For width 3 and 4 bits, sample 1 is the high nibble of byte 0, sample 2 its low nibble,
	 * and sample 3 the high nibble of byte 1. The row end then skips to byte 2.
	 */
	private int[][] decodePacked(byte[] image, int width, int height, int channels, int bits) throws PDFException {
		int[][] samples = new int[width * height][channels];

		boolean eofReached = false;

		int imageIndex = 0;

		int mask = 128;
		int shift = 7;
		int component;

		int imageByte = unsignedByte(image[imageIndex]);

		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				for (int cc = 0; cc < channels; cc++) {
					component = 0;

					for (int bb = 0; bb < bits; bb++) {
						if (eofReached) {
							throw new PDFException("Unexpected end of image.");
						}

						component <<= 1;
						component |= (imageByte & mask) >> shift;

						mask >>= 1;
						shift--;

						if (mask == 0) {
							mask = 128;
							shift = 7;

							if (++imageIndex < image.length) {
								imageByte = unsignedByte(image[imageIndex]);
							} else {
								eofReached = true;
							}
						}
					}

					// Calculate actual sample position.
					samples[h * width + w][cc] = component;
				}
			}

			// A partly used byte holds only row padding, so it is skipped. When a row ends exactly
			// on a byte boundary, mask is already 128 and nothing is skipped.
			if (mask != 128) {
				mask = 128;
				shift = 7;

				if (++imageIndex < image.length) {
					imageByte = unsignedByte(image[imageIndex]);
				} else {
					eofReached = true;
				}
			}
		}

		return samples;
	}

	/**
	 * Works like decodePacked, but each channel is a single bit copied as 0 or 1, and the
	 * end-of-data check runs once per pixel rather than once per bit.
	 */
	private int[][] decode1Bit(byte[] image, int width, int height, int channels) throws PDFException {
		int[][] samples = new int[width * height][channels];

		boolean eofReached = false;

		int imageIndex = 0;

		int mask = 128;
		int shift = 7;

		int imageByte = unsignedByte(image[imageIndex]);

		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				if (eofReached) {
					throw new PDFException("Unexpected end of image.");
				}

				int sampleIndex = h * width + w;
				
				for (int cc = 0; cc < channels; cc++) {
					int bit = (imageByte & mask) >> shift;
					mask >>= 1;
					shift--;

					// Calculate actual sample position.
					samples[sampleIndex][cc] = bit;

					if (mask == 0) {
						mask = 128;
						shift = 7;

						if (++imageIndex < image.length) {
							imageByte = unsignedByte(image[imageIndex]);
						} else {
							eofReached = true;
						}
					}
				}
			}

			if (mask != 128) {
				mask = 128;
				shift = 7;

				if (++imageIndex < image.length) {
					imageByte = unsignedByte(image[imageIndex]);
				} else {
					eofReached = true;
				}
			}
		}

		return samples;
	}

	/**
	 * Maps a signed byte to 0..255, e.g. (byte) 0xF0, which is -16, becomes 240.
	 */
	protected int unsignedByte(byte b) {
		return 255 & b;
	}
}

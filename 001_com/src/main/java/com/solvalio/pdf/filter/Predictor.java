package com.solvalio.pdf.filter;

import java.util.Arrays;

/**
 * This class is used to predict the next value. The next values are predicted
 * from the preceding values.
 */
public class Predictor implements Codec {

	private byte[] data;
	private int predictor;
	private int bitsPerComponent;
	private int colors;
	private int columns;

	private int samplesPerRow;
	private int rowBytes;
	private int totalSize;
	private int dataPos;
	private int[] buffer;
	private int readPos;

	public Predictor(byte[] b, int predictor, int columns, int colors,
			int bitsPerComponent) {

		data = b;
		this.predictor = predictor;
		this.colors = colors;
		this.columns = columns;
		this.bitsPerComponent = bitsPerComponent;

		if (colors < 1 || columns < 1 || bitsPerComponent < 1) {
			throw new IllegalArgumentException("Invalid predictor parameters");
		}

		long samples = (long) colors * columns;
		// the bytes of one pixel: the distance to the left pixel and the padding before a row
		long rowLength = ((long) colors * bitsPerComponent + 7) >> 3;
		long total = samples > Integer.MAX_VALUE ? Long.MAX_VALUE
				: ((samples * bitsPerComponent + 7) >> 3) + rowLength;
		if (total > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("Predictor row size too large");
		}

		samplesPerRow = (int) samples;
		rowBytes = (int) rowLength;
		totalSize = (int) total;
		buffer = null;

		readPos = totalSize;
		dataPos = 0;
	}

	public int read() {
		if ((readPos >= totalSize) && !decodeRow()) {
			return (-1);
		}

		return buffer[readPos++];
	}

	private int nextByte() {
		if (dataPos < data.length) {
			return 0xFF & data[dataPos++];
		} else {
			return (-1);
		}
	}

	/**
	 * Read and predict the next row.
	 */
	private boolean decodeRow() {
		// The last values seen above, the most recent first (a pixel's bytes or samples and one more)
		int[] history = new int[Math.max(rowBytes, colors) + 1];
		int c;
		int predictor = this.predictor;

		// PNG predictors carry the filter type as the first byte of each row
		if (predictor >= 10) {
			c = nextByte();

			if (c == -1) {
				return (false);
			}

			predictor = c + 10;
		}

		// A row can only be completed if enough input remains for it
		if (data.length - dataPos < totalSize - rowBytes) {
			dataPos = data.length;
			return (false);
		}

		if (buffer == null) {
			buffer = new int[totalSize];
		}

		for (int i = rowBytes; i < totalSize; ++i) {
			System.arraycopy(history, 0, history, 1, history.length - 1);
			history[0] = buffer[i];

			c = nextByte();
			if (c == -1) {
				return (false);
			}

			switch (predictor) {
			case 11: // PNG sub
				buffer[i] = buffer[i - rowBytes] + c;
				break;

			case 12: // PNG up
				buffer[i] += c;
				break;

			case 13: // PNG average
				buffer[i] = ((buffer[i - rowBytes] + buffer[i]) >> 1) + c;
				break;

			case 14: // PNG Paeth
				int left = buffer[i - rowBytes];
				int up = buffer[i];
				int upLeft = history[rowBytes];
				int a = left + up - upLeft;

				int pLeft = a - left;
				if (pLeft < 0)
					pLeft = -pLeft;
				int pUp = a - up;
				if (pUp < 0)
					pUp = -pUp;
				int pUpLeft = a - upLeft;
				if (pUpLeft < 0)
					pUpLeft = -pUpLeft;

				if ((pLeft <= pUp) && (pLeft <= pUpLeft)) {
					buffer[i] = left + c;
				} else if (pUp <= pUpLeft) {
					buffer[i] = up + c;
				} else {
					buffer[i] = upLeft + c;
				}
				break;

			default: // PNG none
				buffer[i] = c;
				break;
			}
			buffer[i] &= 0xFF;
		}
		if (this.predictor == 2) {
			if (bitsPerComponent == 1) {
				long accum = buffer[rowBytes - 1];
				for (int i = rowBytes; i < totalSize; i++) {
					accum = (accum << 8) | buffer[i];
					// each bit is the difference to the decoded bit colors bits before it
					for (int bit = 7; bit >= 0; bit--)
						accum ^= ((accum >> (bit + colors)) & 1) << bit;
					buffer[i] = (int) (accum & 0xFF);
				}
			} else if (bitsPerComponent == 8) {
				for (int i = rowBytes; i < totalSize; i++) {
					buffer[i] = (buffer[i] + buffer[i - colors]) & 0xFF;
				}
			} else {
				Arrays.fill(history, 0);

				long mask = (1 << bitsPerComponent) - 1;
				long value = 0;
				long buffer = 0;
				int bBits = 0;
				int bRemaining = 0;
				int bOutputPos;
				int bInputPos = bOutputPos = rowBytes;

				for (int i = 0; i < samplesPerRow; ++i) {
					/*
					 * Read another byte from the buffer
					 */
					while (bRemaining < bitsPerComponent) {
						buffer = (buffer << 8) | (this.buffer[bInputPos++] & 0x00FF);
						bRemaining += 8;
					}

					System.arraycopy(history, 0, history, 1, history.length - 1);

					/*
					 * Compute the output number
					 */
					history[0] = (int) ((history[colors]
							+ (buffer >> (bRemaining - bitsPerComponent))) & mask);

					/*
					 * Set the output
					 */
					value = (value << bitsPerComponent) | history[0];

					bRemaining -= bitsPerComponent;
					bBits += bitsPerComponent;
					while (bBits >= 8) {
						this.buffer[bOutputPos++] = (int) (value >> (bBits - 8)) & 0xFF;
						bBits -= 8;
					}
				}

				if (bBits > 0) {
					this.buffer[bOutputPos++] = (int) (value << (8 - bBits)) & 0xFF;
				}
			}
		}

		readPos = rowBytes;
		return (true);
	}
}

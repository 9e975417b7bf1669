/*
 * Decodes LZW-compressed stream data one byte at a time, with an optional predictor stage after
 * it. readCode pulls variable-width codes from the input array, decodeNext expands each code
 * through the shared entries table into outBuffer, and read hands those bytes out, refilling the
 * buffer when it runs out. Codes 256 and 257 clear the table and end the data. For any predictor
 * other than 1, the constructor decodes everything up front, and all later reads go through the
 * Predictor.
 */
package com.solvalio.pdf.filter;

import com.solvalio.pdf.PDFException;

import java.io.ByteArrayOutputStream;

public class LzwDecoder implements ByteDecoder {
	private Predictor source;
	private byte[] input;
	private int inPos;
	private int outBuffer[];
	private int outLength;
	private int outPos;
	private boolean eof;
	private int bitBuffer;
	private int bitCount;
	private int codeSize;
	private int prevCode;
	private int nextCode;
	private int earlyChange;
	private int prevByte;
	private boolean justReset;
	private LzwEntry entries[] = new LzwEntry[4097];

	{
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new LzwEntry();
		}
	}

	public LzwDecoder(byte[] data, int pred, int cols, int colors, int bpc,
			int earlyChng) throws PDFException {
		outBuffer = new int[4097];
		source = null;
		input = data;
		earlyChange = earlyChng;

		eof = false;
		bitCount = 0;
		inPos = 0;
		resetTable();
		// source stays null while decodeAll runs, so those reads take the raw LZW path.
		if (pred != 1) {
			// the predictor works on the LZW-decoded bytes
			source = new Predictor(decodeAll(), pred, cols, colors,
					bpc);
		}
	}

	private byte[] decodeAll() throws PDFException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b = read(); b != -1; b = read())
			out.write(b);
		return out.toByteArray();
	}

	public int read() throws PDFException {
		if (source != null) {
			return source.read();
		}

		if (eof)
			return -1;

		if (outPos >= outLength && !decodeNext()) {
			return -1;
		}

		return outBuffer[outPos++];
	}

	private boolean decodeNext() throws PDFException {
		if (eof)
			return false;

		for (;;) {
			int code = readCode();
			if (code == -1 || code == 257) {
				eof = true;
				return false;
			}

			// Clear code: the table restarts at 258 with 9-bit codes. Since a clear code yields no
			// bytes, the loop reads on.
			if (code == 256) {
				resetTable();
			}

			if (code == 256)
				continue;

			if (nextCode >= 4097) {
				throw new PDFException(
						"Bad LZW stream - expected clear-table code");
			}

			// Length of the entry added below, which is the previous output plus one byte; e.g.
			// after a 3-byte string it is 4.
			int prefix = outLength + 1;

			if (code < 256) {
				outBuffer[0] = code;
				outLength = 1;
			} else if (code < nextCode) {
				outLength = entries[code].length;
				if (outLength < 1 || outLength > outBuffer.length) {
					throw new PDFException("Bad LZW stream - unexpected code");
				}
				int i = outLength - 1;

				// walk the prefix chain backwards to expand the code
				int j = code;
				for (; i > 0; i--) {
					outBuffer[i] = entries[j].suffix;
					j = entries[j].prefix;
				}

				outBuffer[0] = j;
			} else if (code == nextCode) {
				// A code just past the table stands for the previous string plus that string's own
				// first byte, and that string still sits in outBuffer.
				if (outLength >= outBuffer.length) {
					throw new PDFException("Bad LZW stream - unexpected code");
				}
				outBuffer[outLength] = prevByte;
				outLength++;
			} else {
				throw new PDFException("Bad LZW stream - unexpected code");
			}

			prevByte = outBuffer[0];
			// The first code after a clear has no predecessor, so no entry is made for it.
			if (justReset) {
				justReset = false;
			} else {
				entries[nextCode].length = prefix;
				entries[nextCode].prefix = prevCode;
				entries[nextCode].suffix = prevByte;

				// With earlyChange 1, codes widen to 10 bits once nextCode reaches 511; with
				// earlyChange 0, they widen at 512.
				nextCode++;
				// widen the code size, switching early when earlyChange is set
				if (nextCode + earlyChange == 512) {
					codeSize = 10;
				} else if (nextCode + earlyChange == 1024) {
					codeSize = 11;
				} else if (nextCode + earlyChange == 2048) {
					codeSize = 12;
				}
			}

			prevCode = code;

			outPos = 0;
			return true;
		}
	}

	private void resetTable() {
		nextCode = 258;
		codeSize = 9;
		outLength = 0;
		outPos = 0;
		justReset = true;
	}

	private int readCode() {
		// Codes are taken high bits first; e.g. from an empty buffer, two bytes give 16 bits, the
		// top 9 form the code and 7 stay buffered.
		while (bitCount < codeSize) {
			int b;
			if ((b = readByte()) == -1)
				return -1;

			bitBuffer = bitBuffer << 8 | b & 255;
			bitCount += 8;
		}

		int code = bitBuffer >> bitCount - codeSize & (1 << codeSize) - 1;
		bitCount -= codeSize;
		return code;
	}

	private int readByte() {
		if (inPos < input.length)
			return 255 & input[inPos++];
		return -1;
	}

	private static class LzwEntry {
		public int length;
		public int prefix;
		public int suffix;

		LzwEntry() {
		}
	}
}

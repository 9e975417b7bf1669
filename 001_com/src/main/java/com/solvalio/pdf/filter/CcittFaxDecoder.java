package com.solvalio.pdf.filter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Decodes CCITT fax data (ITU-T T.4 one- and two-dimensional, T.6), one row at a time. K < 0 is
 * pure two-dimensional (Group 4), K = 0 one-dimensional (Group 3), K > 0 mixed, each row tagged.
 * The parameters are Width/Height (of the image), Cols/Rows, K, ByteAlign, BlackIs1, DoEOL,
 * DamagedRowsBeforeError. Rows are written with 0 as black unless BlackIs1 is set. An end-of-block
 * pattern (RTC, EOFB) ends the data whether DoRTC expects one or not, and Rows (else Height)
 * bounds the rows either way.
 */
public class CcittFaxDecoder extends DecodeStream {

	// T.4 code words, the index is the run length
	private static final String[] WHITE_TERMINATING = { "00110101", "000111", "0111", "1000", "1011", "1100",
			"1110", "1111", "10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101", "101010",
			"101011", "0100111", "0001100", "0001000", "0010111", "0000011", "0000100", "0101000", "0101011",
			"0010011", "0100100", "0011000", "00000010", "00000011", "00011010", "00011011", "00010010",
			"00010011", "00010100", "00010101", "00010110", "00010111", "00101000", "00101001", "00101010",
			"00101011", "00101100", "00101101", "00000100", "00000101", "00001010", "00001011", "01010010",
			"01010011", "01010100", "01010101", "00100100", "00100101", "01011000", "01011001", "01011010",
			"01011011", "01001010", "01001011", "00110010", "00110011", "00110100" };

	// the index times 64 is the run length, from 64
	private static final String[] WHITE_MAKEUP = { "11011", "10010", "010111", "0110111", "00110110", "00110111",
			"01100100", "01100101", "01101000", "01100111", "011001100", "011001101", "011010010", "011010011",
			"011010100", "011010101", "011010110", "011010111", "011011000", "011011001", "011011010",
			"011011011", "010011000", "010011001", "010011010", "011000", "010011011" };

	private static final String[] BLACK_TERMINATING = { "0000110111", "010", "11", "10", "011", "0011", "0010",
			"00011", "000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000",
			"0000010111", "0000011000", "0000001000", "00001100111", "00001101000", "00001101100",
			"00000110111", "00000101000", "00000010111", "00000011000", "000011001010", "000011001011",
			"000011001100", "000011001101", "000001101000", "000001101001", "000001101010", "000001101011",
			"000011010010", "000011010011", "000011010100", "000011010101", "000011010110", "000011010111",
			"000001101100", "000001101101", "000011011010", "000011011011", "000001010100", "000001010101",
			"000001010110", "000001010111", "000001100100", "000001100101", "000001010010", "000001010011",
			"000000100100", "000000110111", "000000111000", "000000100111", "000000101000", "000001011000",
			"000001011001", "000000101011", "000000101100", "000001011010", "000001100110", "000001100111" };

	private static final String[] BLACK_MAKEUP = { "0000001111", "000011001000", "000011001001", "000001011011",
			"000000110011", "000000110100", "000000110101", "0000001101100", "0000001101101", "0000001001010",
			"0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011",
			"0000001110100", "0000001110101", "0000001110110", "0000001110111", "0000001010010",
			"0000001010011", "0000001010100", "0000001010101", "0000001011010", "0000001011011",
			"0000001100100", "0000001100101" };

	// both colours, from 1792
	private static final String[] EXTENDED_MAKEUP = { "00000001000", "00000001100", "00000001101", "000000010010",
			"000000010011", "000000010100", "000000010101", "000000010110", "000000010111", "000000011100",
			"000000011101", "000000011110", "000000011111" };

	// two-dimensional modes: vertical VL3..VR3 (0..6), horizontal, pass
	private static final String[] MODES = { "0000010", "000010", "010", "1", "011", "000011", "0000011", "001", "0001" };
	private static final int HORIZONTAL = 7;
	private static final int PASS = 8;

	private static final Hashtable WHITE_CODES = new Hashtable();
	private static final Hashtable BLACK_CODES = new Hashtable();
	private static final Hashtable MODE_CODES = new Hashtable();

	static {
		addCodes(WHITE_CODES, WHITE_TERMINATING, 0, 1);
		addCodes(WHITE_CODES, WHITE_MAKEUP, 64, 64);
		addCodes(WHITE_CODES, EXTENDED_MAKEUP, 1792, 64);
		addCodes(BLACK_CODES, BLACK_TERMINATING, 0, 1);
		addCodes(BLACK_CODES, BLACK_MAKEUP, 64, 64);
		addCodes(BLACK_CODES, EXTENDED_MAKEUP, 1792, 64);
		addCodes(MODE_CODES, MODES, 0, 1);
	}

	private int columns;
	private int rows;
	private int k;
	private boolean byteAlign;
	private boolean blackIs1;
	private boolean doEol;
	private int damagedRowsAllowed;

	// changing elements of the reference line and of the line being decoded
	private int[] refLine;
	private int refLength;
	private int[] codingLine;
	private int codingLength;

	private byte[] row;
	private int rowPos;
	private int rowCount = 0;
	private int damagedRows = 0;

	private long bits = 0;
	private int bitCount = 0;
	private int padBits = 0;

	public CcittFaxDecoder(InputStream in, CcittParameters params) {
		super(in, params);
		columns = intParam("Cols", intParam("Width", 1728));
		rows = intParam("Rows", intParam("Height", 0));
		k = intParam("K", 0);
		byteAlign = boolParam("ByteAlign");
		blackIs1 = boolParam("BlackIs1");
		doEol = boolParam("DoEOL");
		damagedRowsAllowed = intParam("DamagedRowsBeforeError", 0);

		refLine = new int[columns + 4];
		codingLine = new int[columns + 4];
		refLine[0] = refLine[1] = refLine[2] = columns;
		refLength = 0;
		row = new byte[(columns + 7) / 8];
		rowPos = row.length;
	}

	public void decodeBlock() {
		while (bufferLimit < buffer.length) {
			if (rowPos >= row.length) {
				if (!decodeRow()) {
					eof = true;
					return;
				}
				rowPos = 0;
			}
			int n = Math.min(row.length - rowPos, buffer.length - bufferLimit);
			System.arraycopy(row, rowPos, buffer, bufferLimit, n);
			rowPos += n;
			bufferLimit += n;
		}
	}

	/**
	 * Decodes the next row into row; false at the end of the data.
	 */
	private boolean decodeRow() {
		if (rows > 0 && rowCount >= rows)
			return false;

		try {
			boolean eol = skipEol();
			if (!eol && byteAlign) {
				skipBits(bitCount % 8);
				eol = skipEol();
			}
			if (!hasData())
				return false;
			if (!eol && doEol && k >= 0 && rowCount > 0)
				throw new IOException("Missing CCITT end-of-line code.");
			boolean twoD = k < 0 || (k > 0 && readBit() == 0);
			// RTC (G3) or EOFB (G4): two end-of-line codes in a row
			if (eol && skipEol())
				return false;

			if (twoD)
				decodeTwoD();
			else
				decodeOneD();
			setReferenceLine();
		} catch (IOException e) {
			if (!doEol || k < 0 || damagedRows++ >= damagedRowsAllowed) {
				error = e;
				return false;
			}
			// a damaged row repeats the row above; go on at the next end-of-line code
			while (hasData() && peekBits(11) != 0)
				skipBits(1);
		}

		rowCount++;
		byte white = (byte) (blackIs1 ? 0 : 0xFF);
		for (int i = 0; i < row.length; i++)
			row[i] = white;
		for (int i = 0; i < refLength; i += 2) {
			int end = i + 1 < refLength ? refLine[i + 1] : columns;
			for (int x = refLine[i]; x < end; x++)
				row[x >> 3] ^= 0x80 >> (x & 7);
		}
		return true;
	}

	private void decodeOneD() throws IOException {
		codingLength = 0;
		boolean white = true;
		for (int pos = 0; pos < columns; white = !white) {
			pos += readRun(white);
			addChange(pos);
		}
	}

	private void decodeTwoD() throws IOException {
		codingLength = 0;
		boolean white = true;
		int a0 = -1;

		while (a0 < columns) {
			// b1: the first changing element above, right of a0, of the other colour than a0
			int i = 0;
			while (refLine[i] <= a0 || (i & 1) != (white ? 0 : 1))
				i++;
			int b1 = refLine[i];
			int b2 = refLine[i + 1];

			int mode = readCode(MODE_CODES);
			if (mode == PASS) {
				a0 = b2;
			} else if (mode == HORIZONTAL) {
				int a1 = Math.max(a0, 0) + readRun(white);
				a0 = a1 + readRun(!white);
				addChange(a1);
				addChange(a0);
			} else {
				int a1 = b1 + mode - 3;
				if (a1 <= a0 || a1 > columns)
					throw new IOException("Bad CCITT vertical code.");
				addChange(a1);
				a0 = a1;
				white = !white;
			}
		}
	}

	private void addChange(int pos) throws IOException {
		if (codingLength >= codingLine.length)
			throw new IOException("Bad CCITT row.");
		codingLine[codingLength++] = pos;
	}

	/**
	 * The decoded line becomes the reference line: changes past the end are dropped and a run of
	 * no length (two equal changes) is taken out.
	 */
	private void setReferenceLine() {
		refLength = 0;
		for (int i = 0; i < codingLength && codingLine[i] < columns; i++) {
			if (refLength > 0 && refLine[refLength - 1] == codingLine[i])
				refLength--;
			else
				refLine[refLength++] = codingLine[i];
		}
		refLine[refLength] = refLine[refLength + 1] = refLine[refLength + 2] = columns;
	}

	private int readRun(boolean white) throws IOException {
		int run = 0;
		int code;
		do {
			code = readCode(white ? WHITE_CODES : BLACK_CODES);
			run += code;
		} while (code >= 64);
		return run;
	}

	private int readCode(Hashtable codes) throws IOException {
		// no code starts with eleven zeros: an end-of-line code inside a row means damage
		if (peekBits(11) == 0)
			throw new IOException("Bad CCITT row.");
		int code = 0;
		for (int length = 1; length <= 13; length++) {
			code = (code << 1) | readBit();
			Integer value = (Integer) codes.get(Integer.valueOf((length << 16) | code));
			if (value != null)
				return value.intValue();
		}
		throw new IOException("Bad CCITT code.");
	}

	/**
	 * Skips an end-of-line code (at least 11 zero bits, then a one) and any fill before it.
	 */
	private boolean skipEol() {
		if (peekBits(11) != 0 || !hasData())
			return false;
		while (hasData() && peekBits(1) == 0)
			skipBits(1);
		if (!hasData())
			return false;
		skipBits(1);
		return true;
	}

	private boolean hasData() {
		peekBits(1);
		return bitCount > padBits;
	}

	private int readBit() throws IOException {
		if (!hasData())
			throw new IOException("Unexpected end of CCITT data.");
		int bit = peekBits(1);
		skipBits(1);
		return bit;
	}

	private int peekBits(int n) {
		while (bitCount < n) {
			int b = fillInput() ? readBuffer[readPos++] & 0xFF : -1;
			if (b < 0) {
				b = 0;
				padBits += 8;
			}
			bits = (bits << 8) | b;
			bitCount += 8;
		}
		return (int) (bits >>> (bitCount - n)) & ((1 << n) - 1);
	}

	private void skipBits(int n) {
		peekBits(n);
		bitCount -= n;
		padBits = Math.min(padBits, bitCount);
	}

	private int intParam(String key, int defaultValue) {
		Object value = params.get(key);
		return value instanceof Number ? ((Number) value).intValue() : defaultValue;
	}

	private boolean boolParam(String key) {
		return Boolean.TRUE.equals(params.get(key));
	}

	private static void addCodes(Hashtable codes, String[] words, int first, int step) {
		for (int i = 0; i < words.length; i++)
			codes.put(Integer.valueOf((words[i].length() << 16) | Integer.parseInt(words[i], 2)),
					Integer.valueOf(first + i * step));
	}
}

/*
 * Checks a CCITT fax decoder against one small bitmap. expected() packs the picture rows into the
 * decoder's output layout, and decode() sends hex-coded data through the decoder one byte at a
 * time, with Cols fixed at 20 and extra parameters on top. The tests compare the two for Group 4
 * input, one-dimensional Group 3 input and two-dimensional Group 3 input. They then check that
 * Height cuts the output short, and that a damaged row is handled differently with and without
 * leave for damaged rows.
 */
package com.solvalio.pdf.filter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

/** Rows of a 20x6 bitmap coded by libtiff's tiffcp (-c g4, g3, g3:2d). */
class CcittFaxDecoderTest {

	static final String[] ROWS = {
			"....................",
			"..######......##....",
			"..#....#.....####...",
			"..#....#....##..##..",
			"..######...##....##.",
			"########.........###" };
	static final String G4 = "9723de55d3fa045fc69370a360020020";
	static final String G3 = "00110002e5dd800bab58e0005d5abdf7001728ef1c004d45a4";
	static final String G3_2D = "001880011723dc006ead6380017a045f800dca3bc7001051b0";

	/** The rows as decoded bytes, black bits 0 (or 1 with BlackIs1). */
	static byte[] expected(boolean blackIs1) {
		// Each 20-pixel row takes three bytes, because output rows are padded to whole bytes: 20
		// bits round up to 24, so the six rows give 18 bytes.
		byte[] out = new byte[ROWS.length * 3];
		for (int r = 0; r < ROWS.length; r++)
			for (int x = 0; x < 24; x++)
				if ((x < 20 && ROWS[r].charAt(x) == '#') == blackIs1)
					out[r * 3 + x / 8] |= 0x80 >> (x % 8);
		return out;
	}

	static byte[] decode(String hex, Object... params) throws IOException {
		CcittParameters p = new CcittParameters();
		p.put("Cols", 20);
		// params are read as key, value pairs.
		for (int i = 0; i < params.length; i += 2)
			p.put(params[i], params[i + 1]);
		CcittFaxDecoder d = new CcittFaxDecoder(new ByteArrayInputStream(HexFormat.of().parseHex(hex)), p);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// read() gives one byte per call until -1 marks the end of the data.
		for (int b = d.read(); b != -1; b = d.read())
			out.write(b);
		return out.toByteArray();
	}

	@Test
	void decodesGroup4AndGroup3OneAndTwoDimensional() throws IOException {
		assertArrayEquals(expected(false), decode(G4, "K", -1));
		assertArrayEquals(expected(false), decode(G3, "K", 0));
		assertArrayEquals(expected(true), decode(G3_2D, "K", 1, "BlackIs1", Boolean.TRUE));
	}

	@Test
	void rowsStopAtHeightAndDamagedRowsRepeatTheRowAbove() throws IOException {
		// Height 2 stops after two rows of three bytes, 6 bytes in all, although the data codes
		// six rows.
		assertEquals(2 * 3, decode(G4, "K", -1, "Height", 2).length);

		// Hex characters 20 and 21 are byte 10 of the data, and overwriting that byte with 0xff
		// spoils the coded row it falls in.
		String damaged = G3.substring(0, 20) + "ff" + G3.substring(22); // inside row 3
		byte[] rows = decode(damaged, "K", 0, "DoEOL", Boolean.TRUE, "DamagedRowsBeforeError", 1);
		byte[] want = expected(false);
		// The expected output repeats row 2 (bytes 6..8) in place of row 3 (bytes 9..11), so the
		// damaged row is replaced by the row above it.
		System.arraycopy(want, 2 * 3, want, 3 * 3, 3);
		assertArrayEquals(want, rows);
		// without leave for damaged rows the bad row is an error, not an early end of the data
		assertThrows(IOException.class, () -> decode(damaged, "K", 0, "DoEOL", Boolean.TRUE));
	}
}

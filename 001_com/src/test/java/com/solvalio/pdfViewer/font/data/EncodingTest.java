package com.solvalio.pdfViewer.font.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EncodingTest {

	private static String translate(Encoding encoding, String codes) {
		return new String(encoding.translate(codes.toCharArray()));
	}

	@Test
	void standardTablesMapCodesToUnicode() {
		assertEquals("A\u20ac\u201c\u00e9", translate(Encoding.forName("WinAnsiEncoding"), "A\u0080\u0093\u00e9"));
		assertEquals("\u2019\u00d8\n", translate(Encoding.forName("StandardEncoding"), "\u0027\u00e9\n"));
		assertEquals("\u00e9", translate(Encoding.forName("MacRomanEncoding"), "\u008e"));
		assertEquals("\u03b1\u2200", translate(Encoding.forName("Symbol"), "a\""));
		assertEquals("\u2701\u2605", translate(Encoding.forName("ZapfDingbats"), "!H"));
		assertEquals("StandardEncoding", Encoding.forName("NoSuchEncoding").getName());
	}

	/** Differences go into a copy; a name that is not known keeps the code itself. */
	@Test
	void differencesChangeOnlyTheCopy() {
		Encoding base = Encoding.forName("WinAnsiEncoding");
		Encoding copy = (Encoding) base.clone();
		copy.addDifference(65, (char) ((Integer) Encoding.codesByName.get("alpha")).intValue(), "alpha");
		copy.addDifference(66, (char) Encoding.codeForName("uni20AC"), "uni20AC");
		copy.addDifference(67, (char) Encoding.codeForName("g12"), "g12");
		assertEquals("\u03b1\u20acC", translate(copy, "ABC"));
		assertEquals("ABC", translate(base, "ABC"));
	}
}

/*
 * Represents one recognized PDF token or content-stream operator, such as a path, colour, text or
 * file-structure keyword. The constructor looks the spelling up in OPERATORS, which maps each
 * known operator to the same string literal, and keeps the table's value rather than the argument.
 * Because Java interns string literals, that value is the very instance held by the matching
 * public constant, which lets matches compare by reference. An unknown spelling throws
 * PDFException.
 */
package com.solvalio.pdf.syntax;

import com.solvalio.pdf.PDFException;

import java.util.Hashtable;

public class ContentOperator extends PdfObject {
	/**
	 * Always the canonical table string, never the caller's own String object.
	 */
	private String text;

	/**
	 * File-structure keywords and delimiters used in the body, the cross-reference section and the
	 * trailer.
	 */
	public static final String DICT_OPEN = "<<";
	public static final String DICT_CLOSE = ">>";
	public static final String ARRAY_OPEN = "[";
	public static final String ARRAY_CLOSE = "]";
	public static final String XREF = "xref";
	public static final String TRAILER = "trailer";
	public static final String STARTXREF = "startxref";
	public static final String OBJ = "obj";
	public static final String ENDOBJ = "endobj";
	public static final String REF = "R";
	public static final String STREAM = "stream";
	/**
	 * Path-painting operators: the star forms use the even-odd rule, the lower-case b and s forms
	 * close the path first, and n ends the path unpainted.
	 */
	public static final String STROKE_PATH = "S";
	public static final String CLOSE_STROKE = "s";
	public static final String FILL_PATH = "f";
	public static final String FILL_PATH_LEGACY = "F";
	public static final String FILL_EVEN_ODD = "f*";
	public static final String FILL_STROKE = "B";
	public static final String FILL_STROKE_EVEN_ODD = "B*";
	public static final String CLOSE_FILL_STROKE = "b";
	public static final String CLOSE_FILL_STROKE_EVEN_ODD = "b*";
	public static final String END_PATH = "n";
	/**
	 * Colour operators: lower case sets the fill (non-stroking) colour and upper case sets the
	 * stroking colour.
	 */
	public static final String SET_RGB_FILL = "rg";
	public static final String SET_RGB_STROKE = "RG";
	public static final String SET_GRAY_FILL = "g";
	public static final String SET_GRAY_STROKE = "G";
	public static final String SET_CMYK_FILL = "k";
	public static final String SET_CMYK_STROKE = "K";
	public static final String SET_COLOR_STROKE = "SC";
	public static final String SET_COLOR_FILL = "sc";
	public static final String SET_COLOR_STROKE_N = "SCN";
	public static final String SET_COLOR_FILL_N = "scn";
	public static final String SET_COLORSPACE_STROKE = "CS";
	public static final String SET_COLORSPACE_FILL = "cs";
	/**
	 * Text object, positioning, state and text-showing operators.
	 */
	public static final String BEGIN_TEXT = "BT";
	public static final String END_TEXT = "ET";
	public static final String MOVE_TEXT = "Td";
	public static final String MOVE_TEXT_SET_LEADING = "TD";
	public static final String SET_TEXT_MATRIX = "Tm";
	public static final String NEXT_LINE = "T*";
	public static final String SET_CHAR_SPACING = "Tc";
	public static final String SET_WORD_SPACING = "Tw";
	public static final String SET_HSCALE = "Tz";
	public static final String SET_LEADING = "TL";
	public static final String SET_FONT = "Tf";
	public static final String SET_RENDER_MODE = "Tr";
	public static final String SET_RISE = "Ts";
	public static final String SHOW_TEXT = "Tj";
	public static final String NEXT_LINE_SHOW = "'";
	public static final String NEXT_LINE_SHOW_SPACED = "\"";
	public static final String SHOW_TEXT_ARRAY = "TJ";
	/**
	 * Glyph width operators used inside Type 3 font glyph procedures.
	 */
	public static final String SET_GLYPH_WIDTH = "d0";
	public static final String SET_GLYPH_WIDTH_BBOX = "d1";
	/**
	 * Graphics state save and restore, matrix concatenation and line style parameters.
	 */
	public static final String SAVE_STATE = "q";
	public static final String RESTORE_STATE = "Q";
	public static final String CONCAT_MATRIX = "cm";
	public static final String SET_LINE_WIDTH = "w";
	public static final String SET_LINE_CAP = "J";
	public static final String SET_LINE_JOIN = "j";
	public static final String SET_MITER_LIMIT = "M";
	public static final String SET_DASH = "d";
	public static final String SET_RENDER_INTENT = "ri";
	public static final String SET_FLATNESS = "i";
	public static final String SET_GRAPHICS_STATE = "gs";
	public static final String DO_XOBJECT = "Do";
	/**
	 * Path construction: re appends a whole rectangle and h closes the current subpath.
	 */
	public static final String MOVE_TO = "m";
	public static final String LINE_TO = "l";
	public static final String CURVE_TO = "c";
	public static final String CURVE_TO_V = "v";
	public static final String CURVE_TO_Y = "y";
	public static final String RECT = "re";
	public static final String CLOSE_PATH = "h";
	/**
	 * Clipping operators, again with a star for the even-odd rule.
	 */
	public static final String CLIP = "W";
	public static final String CLIP_EVEN_ODD = "W*";
	/**
	 * Inline image markers: BI opens the image dictionary, ID starts the data and EI ends it.
	 */
	public static final String BEGIN_INLINE_IMAGE = "BI";
	public static final String END_INLINE_IMAGE = "EI";
	public static final String INLINE_IMAGE_DATA = "ID";
	/**
	 * Same literals as the array and dictionary delimiters above, and therefore the same
	 * instances.
	 */
	public static final String ARRAY_OPEN_ALT = "[";
	public static final String ARRAY_CLOSE_ALT = "]";
	public static final String DICT_OPEN_ALT = "<<";
	public static final String DICT_CLOSE_ALT = ">>";
	/**
	 * Marked-content operators; BDC takes a property list and BMC does not.
	 */
	public static final String BEGIN_MARKED = "BMC";
	public static final String BEGIN_MARKED_PROPS = "BDC";
	public static final String END_MARKED = "EMC";
	/**
	 * Compatibility section markers; BX and EX bracket operators that a reader may skip if it does
	 * not know them.
	 */
	public static final String BEGIN_COMPAT = "BX";
	public static final String END_COMPAT = "EX";
	/**
	 * End-of-file comment marker that closes a PDF file.
	 */
	public static final String EOF_MARKER = "%%EOF";
	/**
	 * Each key maps to the identical literal, so a lookup turns any equal String into the shared
	 * instance.
	 */
	private static final Hashtable OPERATORS = new Hashtable();

	static {
		// Lookups are case-sensitive, so f and F, and b and B, stay distinct entries.
		OPERATORS.put("<<", "<<");
		OPERATORS.put(">>", ">>");
		OPERATORS.put("[", "[");
		OPERATORS.put("]", "]");
		OPERATORS.put("xref", "xref");
		OPERATORS.put("trailer", "trailer");
		OPERATORS.put("startxref", "startxref");
		OPERATORS.put("obj", "obj");
		OPERATORS.put("endobj", "endobj");
		OPERATORS.put("R", "R");
		OPERATORS.put("stream", "stream");
		OPERATORS.put("S", "S");
		OPERATORS.put("s", "s");
		OPERATORS.put("f", "f");
		OPERATORS.put("F", "F");
		OPERATORS.put("f*", "f*");
		OPERATORS.put("B*", "B*");
		OPERATORS.put("b*", "b*");
		OPERATORS.put("B", "B");
		OPERATORS.put("b", "b");
		OPERATORS.put("n", "n");
		OPERATORS.put("rg", "rg");
		OPERATORS.put("RG", "RG");
		OPERATORS.put("g", "g");
		OPERATORS.put("G", "G");
		OPERATORS.put("k", "k");
		OPERATORS.put("K", "K");
		OPERATORS.put("SC", "SC");
		OPERATORS.put("sc", "sc");
		OPERATORS.put("SCN", "SCN");
		OPERATORS.put("scn", "scn");
		OPERATORS.put("CS", "CS");
		OPERATORS.put("cs", "cs");
		OPERATORS.put("BT", "BT");
		OPERATORS.put("ET", "ET");
		OPERATORS.put("Td", "Td");
		OPERATORS.put("TD", "TD");
		OPERATORS.put("Tm", "Tm");
		OPERATORS.put("T*", "T*");
		OPERATORS.put("Tc", "Tc");
		OPERATORS.put("Tw", "Tw");
		OPERATORS.put("Tz", "Tz");
		OPERATORS.put("TL", "TL");
		OPERATORS.put("Tf", "Tf");
		OPERATORS.put("Tr", "Tr");
		OPERATORS.put("Ts", "Ts");
		OPERATORS.put("Tj", "Tj");
		OPERATORS.put("'", "'");
		OPERATORS.put("\"", "\"");
		OPERATORS.put("TJ", "TJ");
		OPERATORS.put("d0", "d0");
		OPERATORS.put("d1", "d1");
		OPERATORS.put("q", "q");
		OPERATORS.put("Q", "Q");
		OPERATORS.put("cm", "cm");
		OPERATORS.put("w", "w");
		OPERATORS.put("J", "J");
		OPERATORS.put("j", "j");
		OPERATORS.put("M", "M");
		OPERATORS.put("d", "d");
		OPERATORS.put("ri", "ri");
		OPERATORS.put("i", "i");
		OPERATORS.put("gs", "gs");
		OPERATORS.put("Do", "Do");
		OPERATORS.put("m", "m");
		OPERATORS.put("l", "l");
		OPERATORS.put("c", "c");
		OPERATORS.put("v", "v");
		OPERATORS.put("y", "y");
		OPERATORS.put("re", "re");
		OPERATORS.put("h", "h");
		OPERATORS.put("W", "W");
		OPERATORS.put("W*", "W*");
		OPERATORS.put("BX", "BX");
		OPERATORS.put("EX", "EX");
		OPERATORS.put("BMC", "BMC");
		OPERATORS.put("BDC", "BDC");
		OPERATORS.put("EMC", "EMC");
		OPERATORS.put("BI", "BI");
		OPERATORS.put("EI", "EI");
		OPERATORS.put("ID", "ID");

		OPERATORS.put("[", "[");
		OPERATORS.put("]", "]");
		OPERATORS.put("<<", "<<");
		OPERATORS.put(">>", ">>");
		OPERATORS.put("%%EOF", "%%EOF");
	}

	/**
	 * Example: new ContentOperator("re") keeps the interned "re", while an unknown token such as
	 * "xyz" throws with the message "Unrecognized command: xyz".
	 */
	public ContentOperator(String operator) throws PDFException {
		text = (String) OPERATORS.get(operator);
		if (text == null)
			throw new PDFException("Unrecognized command: " + operator);
	}

	public String getText() {
		return text;
	}

	public String toString() {
		return text;
	}

	// identity comparison: operator texts are the shared table constants
	public boolean matches(String op) {
		// Example: an operator built from a parser buffer holding "Tj" matches SHOW_TEXT, but
		// matches(new String("Tj")) is false.
		if (op == text) {
			return true;
		}
		return false;
	}
}

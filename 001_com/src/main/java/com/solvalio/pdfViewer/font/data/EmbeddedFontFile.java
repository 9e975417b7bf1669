package com.solvalio.pdfViewer.font.data;

import com.solvalio.pdfViewer.font.core.Glyph;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An embedded font program read through AWT: TrueType (or OpenType), or Type 1 as PFB, PFA or in
 * the form PDF embeds it (clear text, binary eexec part, trailer). Outlines and advances are in
 * units of 1/1000 em. A program AWT cannot read, such as bare CFF, gives a FontFormatException.
 */
public class EmbeddedFontFile {
	private static final int UNITS_PER_EM = 1000;

	private static final FontRenderContext FRC = new FontRenderContext(null, false, true);

	private Font font;

	private Hashtable glyphs = new Hashtable();

	/** The loaded CMap as ranges {first code, last code, first CID}; null while none is loaded. */
	private Vector cidRanges;

	public EmbeddedFontFile(InputStream in) throws IOException, FontFormatException {
		this(in, 0);
	}

	/**
	 * Reads the whole program; length is its expected size, used for the first read buffer.
	 */
	public EmbeddedFontFile(InputStream in, int length) throws IOException, FontFormatException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(length, 1024));
		byte[] buf = new byte[8192];
		for (int n = in.read(buf); n > 0; n = in.read(buf)) {
			out.write(buf, 0, n);
		}
		byte[] data = out.toByteArray();
		int format;
		if (startsWith(data, "\0\1\0\0") || startsWith(data, "true") || startsWith(data, "OTTO")) {
			format = Font.TRUETYPE_FONT;
			data = withNameTable(data);
		} else if (startsWith(data, "\u0080") || startsWith(data, "%!")) {
			format = Font.TYPE1_FONT;
		} else {
			throw new FontFormatException("Not a TrueType or Type 1 font program.");
		}
		font = Font.createFont(format, new ByteArrayInputStream(data)).deriveFont((float) UNITS_PER_EM);
	}

	/**
	 * A multiple master program is read as a plain Type 1 program; AWT draws its default instance.
	 */
	public EmbeddedFontFile(InputStream in, int length, boolean multipleMaster) throws IOException,
			FontFormatException {
		this(in, length);
	}

	/**
	 * Loads a CMap (begincidrange and begincidchar sections). From then on getGlyph takes character
	 * codes that the CMap maps to CIDs, used as glyph indexes of the program.
	 */
	public void load(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b = in.read(); b >= 0; b = in.read()) {
			out.write(b);
		}
		String text = new String(out.toByteArray(), "ISO-8859-1").replace("<", " <").replace(">", "> ");
		StringTokenizer tokens = new StringTokenizer(text);
		String section = "";
		cidRanges = new Vector();
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			if (token.equals("begincidrange") || token.equals("begincidchar")) {
				section = token;
			} else if (token.startsWith("end")) {
				section = "";
			} else if (section.length() > 0 && token.length() > 2 && token.startsWith("<")) {
				int first = hex(token);
				int last = section.equals("begincidrange") ? hex(tokens.nextToken()) : first;
				cidRanges.addElement(new int[] { first, last, Integer.parseInt(tokens.nextToken()) });
			}
		}
	}

	public double getUnitsPerEm() {
		return UNITS_PER_EM;
	}

	/**
	 * The glyph for a character: after a CMap is loaded, for the CID the code maps to; otherwise
	 * for the Unicode character through the program's character map, and, where that has none,
	 * for the code at U+F000 plus the code, as symbolic TrueType programs map their codes.
	 */
	public Glyph getGlyph(char ch) {
		Character key = Character.valueOf(ch);
		Glyph glyph = (Glyph) glyphs.get(key);
		if (glyph == null) {
			GlyphVector vector;
			if (cidRanges != null) {
				vector = font.createGlyphVector(FRC, new int[] { toCid(ch) });
			} else {
				vector = font.createGlyphVector(FRC, new char[] { ch });
				int code = Encoding.standardCode(ch);
				if (vector.getGlyphCode(0) == font.getMissingGlyphCode() && (code >= 0 || ch < 256)) {
					vector = font.createGlyphVector(FRC, new char[] { (char) (0xF000 | (code >= 0 ? code : ch)) });
				}
			}
			GeneralPath path = new GeneralPath(vector.getGlyphOutline(0));
			path.transform(AffineTransform.getScaleInstance(1, -1));
			glyph = new Glyph(path, vector.getGlyphMetrics(0).getAdvance());
			glyphs.put(key, glyph);
		}
		return glyph;
	}

	private int toCid(char code) {
		for (int i = 0; i < cidRanges.size(); i++) {
			int[] range = (int[]) cidRanges.elementAt(i);
			if (code >= range[0] && code <= range[1]) {
				return range[2] + code - range[0];
			}
		}
		return 0;
	}

	private static int hex(String token) {
		return Integer.parseInt(token.substring(1, token.length() - 1), 16);
	}

	private static boolean startsWith(byte[] data, String prefix) {
		for (int i = 0; i < prefix.length(); i++) {
			if (i >= data.length || (data[i] & 0xFF) != prefix.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * AWT refuses a TrueType program without a name table, which embedded subsets often leave out;
	 * this adds a small one naming the font "PDF". Tables move 16 bytes down for the new entry.
	 */
	private static byte[] withNameTable(byte[] data) {
		int numTables = (data[4] & 0xFF) << 8 | data[5] & 0xFF;
		int directoryEnd = 12 + 16 * numTables;
		for (int i = 12; i < directoryEnd; i += 16) {
			if (data[i] == 'n' && data[i + 1] == 'a' && data[i + 2] == 'm' && data[i + 3] == 'e') {
				return data;
			}
		}
		byte[] name = { 0, 0, 0, 2, 0, 30, 0, 3, 0, 1, 4, 9, 0, 1, 0, 6, 0, 0, 0, 3, 0, 1, 4, 9, 0, 4, 0, 6,
				0, 0, 0, 'P', 0, 'D', 0, 'F' };
		int nameOffset = (data.length + 16 + 3) & ~3;
		byte[] result = new byte[nameOffset + name.length];
		System.arraycopy(data, 0, result, 0, directoryEnd);
		System.arraycopy(data, directoryEnd, result, directoryEnd + 16, data.length - directoryEnd);
		result[5] = (byte) (numTables + 1);
		result[4] = (byte) ((numTables + 1) >> 8);
		for (int i = 12; i < directoryEnd; i += 16) {
			int offset = ((data[i + 8] & 0xFF) << 24 | (data[i + 9] & 0xFF) << 16 | (data[i + 10] & 0xFF) << 8
					| data[i + 11] & 0xFF) + 16;
			for (int b = 0; b < 4; b++) {
				result[i + 8 + b] = (byte) (offset >> (24 - 8 * b));
			}
		}
		byte[] entry = { 'n', 'a', 'm', 'e', 0, 0, 0, 0, (byte) (nameOffset >> 24), (byte) (nameOffset >> 16),
				(byte) (nameOffset >> 8), (byte) nameOffset, 0, 0, 0, (byte) name.length };
		System.arraycopy(entry, 0, result, directoryEnd, 16);
		System.arraycopy(name, 0, result, nameOffset, name.length);
		return result;
	}
}

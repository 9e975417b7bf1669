package com.solvalio.pdfViewer.font.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A simple-font encoding: the character each one-byte code stands for, as the Unicode value of
 * its glyph name. The glyph names and the standard encodings (StandardEncoding, WinAnsiEncoding,
 * MacRomanEncoding and the built-in encodings of Symbol and ZapfDingbats) are read from
 * encodings.txt beside this class.
 */
public class Encoding implements Cloneable {

	/** Glyph name to its Unicode value (Integer). */
	public static Map codesByName = new HashMap();

	private static Map encodings = new HashMap();

	private String name;

	/** Unicode value per code; 0 where the code has no glyph, 0xFFFF for a glyph name not known. */
	private char[] chars = new char[256];

	static {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					Encoding.class.getResourceAsStream("encodings.txt"), "US-ASCII"));
			Encoding current = null;
			int code = 0;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.startsWith("#"))
					continue;
				StringTokenizer tokens = new StringTokenizer(line);
				while (tokens.hasMoreTokens()) {
					String token = tokens.nextToken();
					if (token.startsWith("@")) {
						current = new Encoding();
						current.name = token.substring(1);
						encodings.put(current.name, current);
						code = 32;
					} else if (current == null) {
						codesByName.put(token, Integer.valueOf(tokens.nextToken(), 16));
					} else {
						Integer unicode = (Integer) codesByName.get(token);
						if (unicode != null)
							current.chars[code] = (char) unicode.intValue();
						code++;
					}
				}
			}
			in.close();
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** The named encoding; a name that is not a standard encoding gives StandardEncoding. */
	public static Encoding forName(String name) {
		Encoding encoding = (Encoding) encodings.get(name);
		return encoding != null ? encoding : (Encoding) encodings.get("StandardEncoding");
	}

	/**
	 * The Unicode value written in a glyph name of the form uniXXXX or uXXXX, or -1.
	 */
	public static int codeForName(String name) {
		int start = name.startsWith("uni") && name.length() >= 7 ? 3 : name.startsWith("u") && name.length() == 5 ? 1 : -1;
		if (start > 0) {
			try {
				return Integer.parseInt(name.substring(start, start + 4), 16);
			} catch (NumberFormatException e) {
			}
		}
		return -1;
	}

	/** The StandardEncoding code whose glyph is the given character, or -1. */
	static int standardCode(char ch) {
		char[] standard = forName("StandardEncoding").chars;
		for (int code = 0; code < 256; code++) {
			if (standard[code] == ch)
				return code;
		}
		return -1;
	}

	public Object clone() {
		try {
			Encoding copy = (Encoding) super.clone();
			copy.chars = (char[]) chars.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/** Sets the character of one code, as a Differences entry does; glyphName names it. */
	public void addDifference(int code, char ch, String glyphName) {
		if (code >= 0 && code < chars.length)
			chars[code] = ch;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Maps each code to its Unicode character, as an AWT font draws it. A code without a known
	 * character stays as it is. The result has the same length.
	 */
	public char[] translate(char[] codes) {
		char[] result = new char[codes.length];
		for (int i = 0; i < codes.length; i++) {
			char ch = codes[i] < chars.length ? chars[codes[i]] : 0;
			result[i] = ch == 0 || ch == 0xFFFF ? codes[i] : ch;
		}
		return result;
	}

	/**
	 * The characters an embedded font program is asked for: the same Unicode characters, which
	 * EmbeddedFontFile looks up in the program's own character map.
	 */
	public char[] substituteChars(char[] codes) {
		return translate(codes);
	}
}

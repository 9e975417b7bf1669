package com.solvalio.pdf.util;

/**
 * A growable array of characters, used by the parser to collect a token.
 */
public class CharBuilder {
	private char[] chars = new char[32];
	private int length;

	public void append(char c) {
		if (length == chars.length) {
			char[] bigger = new char[length * 2];
			System.arraycopy(chars, 0, bigger, 0, length);
			chars = bigger;
		}
		chars[length++] = c;
	}

	public char[] toCharArray() {
		char[] result = new char[length];
		System.arraycopy(chars, 0, result, 0, length);
		return result;
	}
}

/*
 * Parsed PDF string kept as the char array passed in, which getChars returns as is.
 */
package com.solvalio.pdf.syntax;

public class PdfString extends PdfObject {
	private char[] chars;

	public PdfString(char[] chars) {
		this.chars = chars;
	}

	public char[] getChars() {
		return chars;
	}
}

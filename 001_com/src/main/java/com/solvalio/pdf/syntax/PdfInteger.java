/*
 * Parsed PDF integer; toString gives its decimal form, e.g. -3 as "-3".
 */
package com.solvalio.pdf.syntax;

public class PdfInteger extends PdfObject {
	private int value;

	public PdfInteger(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String toString() {
		return Integer.toString(value);
	}
}

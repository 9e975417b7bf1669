/*
 * Immutable holder for a parsed PDF true or false value.
 */
package com.solvalio.pdf.syntax;

public class PdfBoolean extends PdfObject {
	private boolean value;

	public PdfBoolean(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}
}

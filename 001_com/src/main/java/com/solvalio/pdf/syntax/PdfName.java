/*
 * Parsed PDF name whose value string serves as both getValue and toString.
 */
package com.solvalio.pdf.syntax;

public class PdfName extends PdfObject {
	private String value;

	public PdfName(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}

/*
 * Parsed PDF real number; toString uses Double.toString, e.g. 0.5 as "0.5".
 */
package com.solvalio.pdf.syntax;

public class PdfReal extends PdfObject {
	private double value;

	public PdfReal(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public String toString() {
		return Double.toString(value);
	}
}

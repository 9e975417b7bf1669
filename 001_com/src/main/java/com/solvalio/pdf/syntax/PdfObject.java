/*
 * Base of parsed PDF values; matches returns false unless a subclass such as ContentOperator
 * overrides it.
 */
package com.solvalio.pdf.syntax;

public abstract class PdfObject {

	public boolean matches(String s) {
		return false;
	}
}

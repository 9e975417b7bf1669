/*
 * Asks of a signature field only whether it already holds a signature.
 */
package com.solvalio.pdf.form;

public interface SignatureField {
	public boolean hasBeenSigned();
}

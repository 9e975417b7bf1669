package com.solvalio.pdf;

/**
 * Thrown when the document's permissions do not allow an operation.
 */
public class PDFPermissionException extends PDFException {

	public PDFPermissionException(String message) {
		super(message);
	}
}

package com.solvalio.pdf;

/**
 * Thrown when a PDF file cannot be read, decoded or written.
 */
public class PDFException extends Exception {

	public PDFException(String message) {
		super(message);
	}
}

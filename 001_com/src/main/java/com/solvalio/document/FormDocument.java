package com.solvalio.document;

import com.solvalio.pdf.PDFException;

/**
 * A new document on which a form is designed.
 */
public class FormDocument extends EditableDocument {

	public FormDocument() throws PDFException {
		super();
	}
}

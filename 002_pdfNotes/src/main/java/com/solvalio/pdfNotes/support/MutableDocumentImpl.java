/*
 * Pairs a notes bean with the EditableDocument open in it; getDocument returns the document given
 * to the constructor, which has no setter.
 */
package com.solvalio.pdfNotes.support;

import com.solvalio.document.EditableDocument;
import com.solvalio.pdfNotes.MutableDocument;
import com.solvalio.pdfNotes.PDFNotesBean;

/**
 * The document open in a notes bean.
 */
public class MutableDocumentImpl implements MutableDocument {
	private PDFNotesBean bean;
	private EditableDocument document;

	public MutableDocumentImpl(PDFNotesBean bean, EditableDocument document) {
		this.bean = bean;
		this.document = document;
	}

	public EditableDocument getDocument() {
		return document;
	}
}

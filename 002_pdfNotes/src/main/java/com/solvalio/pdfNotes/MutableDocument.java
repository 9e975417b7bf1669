package com.solvalio.pdfNotes;

import com.solvalio.document.EditableDocument;

/**
 * The document open in a notes bean, as the bean's parts change it.
 */
public interface MutableDocument {

	public EditableDocument getDocument();
}

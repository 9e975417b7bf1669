package com.solvalio.document;

import com.solvalio.pdf.annotations.impl.RubberStampImpl;
import com.solvalio.pdf.source.PDFSource;

/**
 * Changes to the state of an editable document that the editor makes.
 */
public class DocumentEditing {

	/** Marks the document as changed since it was read or saved, or not. */
	public static void setModified(EditableDocument doc, boolean modified) {
		doc.setChanged(modified);
	}

	/** Sets where the document is saved to next. */
	public static void setSource(EditableDocument doc, PDFSource source) {
		doc.setSource(source);
	}

	/** Turns the page's annotation events on or off, around a batch of changes. */
	public static void setPageEvents(EditablePage page, boolean enabled) {
		page.eventsEnabled = enabled;
	}

	public static void registerAnnotation(EditableDocument doc, RubberStampImpl annot) {
	}
}

package com.solvalio.pdfNotes.ocr;

import com.solvalio.document.EditableDocument;

import java.awt.Window;

/**
 * Recognises the text of pages in the background and adds it to them as invisible text.
 */
public class OcrThread extends Thread {

	public OcrThread(EditableDocument document, Window owner, Object pageRange, String language, String name) {
	}
}

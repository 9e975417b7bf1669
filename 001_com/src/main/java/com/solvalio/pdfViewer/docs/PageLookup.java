package com.solvalio.pdfViewer.docs;

import com.solvalio.document.EditableDocument;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.util.PdfObjects;

/**
 * Finds the page of a page dictionary, such as an annotation's /P.
 */
public class PageLookup {

	/** The page of the document whose dictionary the object (an annotation's /P) is or names, or null. */
	public static IPDFPage findPage(EditableDocument document, PdfObject p) {
		try {
			PdfObject dict = PdfObjects.resolveReference(p, document.objectTable());
			for (int i = 0; i < document.getPageCount(); i++) {
				if (document.getEditablePage(i).getDictionary() == dict) {
					return document.getEditablePage(i);
				}
			}
		} catch (PDFException e) {
			// a /P that names no object names no page
		}
		return null;
	}
}

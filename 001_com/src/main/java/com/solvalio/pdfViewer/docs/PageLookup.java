package com.solvalio.pdfViewer.docs;

import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.objects.PdfDictionary;

/**
 * Finds the page of a page dictionary, such as an annotation's /P.
 */
public class PageLookup {

	public static IPDFPage findPage(PdfDictionary pageDict) {
		return null;
	}
}

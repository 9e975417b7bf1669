package com.solvalio.pdfNotes.page;

import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfViewer.l.k;

public class PlainPage extends com.solvalio.pdfNotes.g.b {

	public PlainPage(IPDFPage page, PDFNotesBean aviewer, boolean bDisplayAnnotations,
			k pageTabs) {
		super (page, aviewer, bDisplayAnnotations, pageTabs);
	}

	/**
	 * This page type always answers false here.
	 */
	@Override
	protected boolean kf() {
		return false;
	}
}

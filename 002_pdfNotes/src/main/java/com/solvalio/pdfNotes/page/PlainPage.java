/*
 * Acts as a NotesPageView that overrides only showsAnnotations(), which returns false whatever
 * bDisplayAnnotations was passed to the constructor.
 */
package com.solvalio.pdfNotes.page;

import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.gui.NotesPageView;
import com.solvalio.pdfViewer.PageViewOptions;

public class PlainPage extends NotesPageView {

	public PlainPage(IPDFPage page, PDFNotesBean bean, boolean bDisplayAnnotations,
			PageViewOptions options) {
		super (page, bean, bDisplayAnnotations, options);
	}

	@Override
	protected boolean showsAnnotations() {
		return false;
	}
}

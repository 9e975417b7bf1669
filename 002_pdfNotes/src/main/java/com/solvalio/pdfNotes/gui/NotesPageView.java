package com.solvalio.pdfNotes.gui;

import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfViewer.PDFPageView;
import com.solvalio.pdfViewer.PageViewOptions;

/**
 * The view of a page in the notes bean.
 */
public class NotesPageView extends PDFPageView {

	public NotesPageView(IPDFPage page, PDFNotesBean bean, boolean displayAnnotations, PageViewOptions options) {
		super(page);
	}
}

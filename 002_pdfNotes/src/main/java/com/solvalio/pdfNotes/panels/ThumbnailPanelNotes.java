package com.solvalio.pdfNotes.panels;

import com.solvalio.document.EditablePage;
import com.solvalio.pdf.PDFRenderHints;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfViewer.panels.ThumbnailPanel;

import java.awt.Graphics2D;

/**
 * The thumbnail panel of the editor, whose thumbnails show the pages' annotations while comments
 * are shown.
 */
public class ThumbnailPanelNotes extends ThumbnailPanel {

	public ThumbnailPanelNotes(PDFNotesBean bean) {
		super(bean);
	}

	protected void paintPage(Graphics2D g, IPDFPage page) {
		super.paintPage(g, page);
		if (!(page instanceof EditablePage) || !PDFRenderHints.isRenderComments()) {
			return;
		}
		((EditablePage) page).paintAnnotations(g);
	}
}

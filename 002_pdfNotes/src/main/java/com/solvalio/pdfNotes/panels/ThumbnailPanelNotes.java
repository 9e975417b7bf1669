package com.solvalio.pdfNotes.panels;

import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfViewer.panels.ThumbnailPanel;

/**
 * The thumbnail panel of the editor.
 */
public class ThumbnailPanelNotes extends ThumbnailPanel {

	public ThumbnailPanelNotes(PDFNotesBean bean) {
		super(bean);
	}
}

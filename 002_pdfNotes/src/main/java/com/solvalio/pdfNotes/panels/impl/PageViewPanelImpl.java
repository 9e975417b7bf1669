package com.solvalio.pdfNotes.panels.impl;

import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.panels.PageViewPanelNotes;

/**
 * The panel of the page views of a notes bean.
 */
public class PageViewPanelImpl extends PageViewPanelNotes {
	private PDFNotesBean bean;

	public PageViewPanelImpl(PDFNotesBean bean) {
		this.bean = bean;
		getTextSelectionContextMenuNotes().getTextSelMenuItem().setActionCommand("StartSelect");
		getTextSelectionContextMenuNotes().getTextSelMenuItem().addActionListener(bean);
	}
}

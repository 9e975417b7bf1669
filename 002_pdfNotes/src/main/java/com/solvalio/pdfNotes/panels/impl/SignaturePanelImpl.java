package com.solvalio.pdfNotes.panels.impl;

import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.panels.SignaturePanelNotes;
import com.solvalio.pdfViewer.panels.PanelContainer;
import com.solvalio.pdfViewer.panels.PanelSettings;

/**
 * The signature panel of a notes bean.
 */
public class SignaturePanelImpl extends SignaturePanelNotes {
	private PDFNotesBean bean;

	public SignaturePanelImpl(PDFNotesBean bean, PanelContainer container, PanelSettings settings) {
		this.bean = bean;
	}
}

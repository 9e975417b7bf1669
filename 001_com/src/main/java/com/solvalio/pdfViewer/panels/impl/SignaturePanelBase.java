package com.solvalio.pdfViewer.panels.impl;

import com.solvalio.pdf.form.impl.SignatureFieldImpl;
import com.solvalio.pdfViewer.panels.SignaturePanel;

/**
 * The signature panel: a list of the document's signature fields and their state.
 */
public class SignaturePanelBase extends SignaturePanel {

	/** Lists the fields again, after the signatures were checked. */
	public void refresh() {
		repaint();
	}

	public void updateField(SignatureFieldImpl field) {
		repaint();
	}
}

package com.solvalio.pdfViewer.panels;

import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdf.form.impl.SignatureFieldImpl;

import javax.swing.JPanel;

/**
 * The side panel that lists the document's signature fields.
 */
public abstract class SignaturePanel extends JPanel {

	/** Lists the signature fields of the document, or none. */
	public abstract void setDocument(IPDFDocument document);

	/** Lists the fields again, as they now are. */
	public abstract void refresh();

	/** Shows the changed state of a signature field. */
	public abstract void updateField(SignatureFieldImpl field);
}

package com.solvalio.pdfViewer.panels;

import com.solvalio.pdf.IEmbeddedFile;
import com.solvalio.pdf.dom.IPDFDocument;

import javax.swing.JPanel;

/**
 * The side panel that lists the files attached to the document.
 */
public abstract class AttachmentPanel extends JPanel {

	/** Lists the files attached to the document set in the viewer. */
	public abstract void setDocument(IPDFDocument doc);

	public abstract void addEmbeddedFile(IEmbeddedFile file);

	public abstract void removeEmbeddedFile(IEmbeddedFile file);
}

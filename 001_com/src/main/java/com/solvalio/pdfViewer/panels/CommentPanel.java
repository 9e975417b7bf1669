package com.solvalio.pdfViewer.panels;

import com.solvalio.pdf.dom.IPDFDocument;

import javax.swing.JPanel;

/**
 * The side panel that lists the document's comments.
 */
public class CommentPanel extends JPanel {

	/** Lists the comments of the document, or none, as they now are; this panel lists none. */
	public void setDocument(IPDFDocument document) {
	}
}

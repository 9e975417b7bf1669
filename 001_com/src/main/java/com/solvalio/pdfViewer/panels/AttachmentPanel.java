package com.solvalio.pdfViewer.panels;

import com.solvalio.pdf.IEmbeddedFile;

import javax.swing.JPanel;

/**
 * The side panel that lists the files attached to the document.
 */
public abstract class AttachmentPanel extends JPanel {

	public abstract void addEmbeddedFile(IEmbeddedFile file);

	public abstract void removeEmbeddedFile(IEmbeddedFile file);
}

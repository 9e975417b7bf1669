package com.solvalio.pdfViewer.panels.impl;

import com.solvalio.pdf.IEmbeddedFile;

/**
 * An entry of the attachment panel: a file attached to the document.
 */
public class AttachmentNode {
	private IEmbeddedFile file;

	public AttachmentNode(IEmbeddedFile file) {
		this.file = file;
	}

	public IEmbeddedFile getEmbeddedFile() {
		return file;
	}

	/** The file's name, shown in the panel. */
	public String toString() {
		return file.getFileName();
	}
}

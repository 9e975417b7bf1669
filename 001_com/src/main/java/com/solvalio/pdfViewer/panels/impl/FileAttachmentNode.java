package com.solvalio.pdfViewer.panels.impl;

import com.solvalio.pdf.IEmbeddedFile;
import com.solvalio.pdf.annotations.impl.FileAttachmentImpl;

/**
 * An entry of the attachment panel for a file held by a file-attachment annotation on a page.
 */
public class FileAttachmentNode extends AttachmentNode {
	private FileAttachmentImpl annotation;
	private int pageIndex;

	public FileAttachmentNode(IEmbeddedFile file, FileAttachmentImpl annotation, int pageIndex) {
		super(file);
		this.annotation = annotation;
		this.pageIndex = pageIndex;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public FileAttachmentImpl getAnnotation() {
		return annotation;
	}
}

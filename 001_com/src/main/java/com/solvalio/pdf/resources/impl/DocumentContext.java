package com.solvalio.pdf.resources.impl;

import com.solvalio.pdfViewer.docs.ViewerDocument;

/**
 * What the annotations of a document draw with: the document and its resources.
 */
public class DocumentContext {
	private ViewerDocument document;
	private Resources resources = new Resources();

	public DocumentContext(ViewerDocument document) {
		this.document = document;
	}

	public ViewerDocument getDocument() {
		return document;
	}

	public Resources getResources() {
		return resources;
	}
}

package com.solvalio.pdf.source;

import java.io.IOException;
import java.io.InputStream;

/**
 * The source of a document made in memory: only a name, no data and no path.
 */
public class EmptyPDFSource implements PDFSource {
	private String name;

	public EmptyPDFSource(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return null;
	}

	public InputStream getInputStream() throws IOException {
		throw new IOException("A new document has no data to read: " + name);
	}
}

package com.solvalio.pdf.source;

import java.io.InputStream;

/**
 * A document read from a stream; it has no path, so saving asks for a file.
 */
public class InputStreamPDFSource implements PDFSource {
	private InputStream in;

	public InputStreamPDFSource(InputStream in) {
		this.in = in;
	}

	public String getName() {
		return "Untitled.pdf";
	}

	public String getPath() {
		return null;
	}

	public InputStream getInputStream() {
		return in;
	}
}

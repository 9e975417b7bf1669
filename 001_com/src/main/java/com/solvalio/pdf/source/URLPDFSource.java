package com.solvalio.pdf.source;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A document read from a URL.
 */
public class URLPDFSource implements PDFSource {
	private URL url;

	public URLPDFSource(URL url) {
		this.url = url;
	}

	/** The last part of the URL's path. */
	public String getName() {
		String path = url.getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public String getPath() {
		return url.toString();
	}

	public InputStream getInputStream() throws IOException {
		return new BufferedInputStream(url.openStream());
	}
}

package com.solvalio.pdf.source;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where a document is read from: a file, a URL, a stream, or nothing yet (a new document).
 */
public interface PDFSource {

	/** A name to show for the document, such as the file name. */
	public String getName();

	/** The full path or URL, or null when there is none. */
	public String getPath();

	/** Opens the data of the document. */
	public InputStream getInputStream() throws IOException;
}

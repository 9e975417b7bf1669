/*
 * Reads a document from a disk file, named by its last path element and located by its absolute
 * path.
 */
package com.solvalio.pdf.source;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A document read from a file.
 */
public class FilePDFSource implements PDFSource {
	private File file;

	public FilePDFSource(File file) {
		this.file = file;
	}

	public FilePDFSource(String path) {
		this(new File(path));
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		return file.getName();
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	/**
	 * Each call opens the file anew; the caller must close the stream.
	 */
	public InputStream getInputStream() throws IOException {
		return new BufferedInputStream(new FileInputStream(file));
	}
}

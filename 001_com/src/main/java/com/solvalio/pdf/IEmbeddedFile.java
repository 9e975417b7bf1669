package com.solvalio.pdf;

import java.io.File;
import java.io.IOException;

/**
 * A file embedded in a document.
 */
public interface IEmbeddedFile {

	public String getFileName();

	/** Writes the embedded data to the given file. */
	public void saveFile(File file) throws IOException;
}

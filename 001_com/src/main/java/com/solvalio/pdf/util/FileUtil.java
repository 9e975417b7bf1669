package com.solvalio.pdf.util;

import com.solvalio.pdf.source.FilePDFSource;
import com.solvalio.pdf.source.PDFSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Files of documents.
 */
public class FileUtil {

	/** The file a document was read from, or null when it was not read from a file. */
	public static File getFile(PDFSource source) {
		return source instanceof FilePDFSource ? ((FilePDFSource) source).getFile() : null;
	}

	/**
	 * The given file, or, when it exists, the first free name with a number added: "a.pdf"
	 * becomes "a (1).pdf".
	 */
	public static File getUniqueFile(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; file.exists(); i++) {
			file = new File(file.getParentFile(), base + " (" + i + ")" + ext);
		}
		return file;
	}

	/**
	 * The file a symbolic link points to, so that saving writes through the link; null when the
	 * file is not a link.
	 */
	public static File resolveSavePath(File file) {
		if (!Files.isSymbolicLink(file.toPath())) {
			return null;
		}
		try {
			return file.toPath().toRealPath().toFile();
		} catch (IOException e) {
			// a link to nothing is written over as it is
			return null;
		}
	}
}

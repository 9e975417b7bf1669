package com.solvalio.pdfNotes;

import java.io.File;

/**
 * Saves the document of a notes bean; the bean saves through itself unless another saver is
 * set.
 */
public interface IPDFSaver {

	/**
	 * Saves to the given file, or asks for one when it is null; returns whether it was saved.
	 */
	public boolean save(PDFNotesBean bean, String pdfFileName, File pdfFile);
}

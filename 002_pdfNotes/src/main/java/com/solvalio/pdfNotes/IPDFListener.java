package com.solvalio.pdfNotes;

import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.dom.IPDFPage;

import java.io.File;

/**
 * Told of what happens to the document of a notes bean.
 */
public interface IPDFListener {

	/** A document was opened; path and file are null when it was not read from a file. */
	public void afterDocOpened(PDFNotesBean bean, String path, File file);

	public void afterDocSaved(PDFNotesBean bean, String path, File file);

	public void afterDocClosed(PDFNotesBean bean);

	public void annotAdded(PDFNotesBean bean, AnnotationImpl annot, IPDFPage page, int pageIndex);

	public void annotDeleted(PDFNotesBean bean, AnnotationImpl annot, int pageIndex);

	public void annotModified(PDFNotesBean bean, AnnotationImpl annot, int pageIndex);
}

package com.solvalio.pdf.dom;

import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.source.PDFSource;
import com.solvalio.pdfProcess.DocumentInfo;
import com.solvalio.pdfProcess.PDFPermissions;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

/**
 * A document the viewer bean shows: the viewer's own read-only document and the editable one.
 */
public interface IPDFDocument {

	public int getPageCount();

	/** The page at the zero-based index. */
	public IPDFPage getIPage(int index);

	/** Where the document was read from, or null when it was not read from a source. */
	public PDFSource getPDFSource();

	/** The interactive form, or null when the document has none. */
	public AcroForm getAcroForm();

	/** The files embedded in the document (IEmbeddedFile). */
	public Vector getEmbeddedFiles();

	public DocumentInfo getDocumentInfo();

	public PDFPermissions getPDFPermissions();

	public boolean containsJavaScript();

	/** Prints through the print dialog. */
	public void print() throws PrinterException;

	/** Prints to the given job; null shows the print dialog. */
	public void print(PrinterJob job) throws PrinterException;
}

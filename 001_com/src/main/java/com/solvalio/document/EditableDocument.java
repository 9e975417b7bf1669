package com.solvalio.document;

import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.TextToPDFSettings;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.form.SignatureField;
import com.solvalio.pdf.SigningInformation;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.source.EmptyPDFSource;
import com.solvalio.pdf.source.FilePDFSource;
import com.solvalio.pdf.source.InputStreamPDFSource;
import com.solvalio.pdf.source.PDFSource;
import com.solvalio.pdfProcess.DocumentInfo;
import com.solvalio.pdfProcess.PDFPage;
import com.solvalio.pdfProcess.pageInfo.PageDefaults;
import com.solvalio.pdfViewer.content.FormCache;
import com.solvalio.pdfViewer.docs.ViewerDocument;
import com.solvalio.pdfViewer.font.FontFactory2;
import com.solvalio.pdfViewer.image.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A document that the notes bean edits and saves: a document of the writing API whose pages are
 * EditablePages, with the source it was read from and whether it has changed since.
 */
public class EditableDocument extends ViewerDocument {
	private PDFSource source;
	private boolean changed = false;

	/**
	 * A new document without pages.
	 */
	public EditableDocument() throws PDFException {
		source = new EmptyPDFSource("Untitled.pdf");
	}

	public EditableDocument(PDFSource source, IPasswordHandler password) throws PDFException {
		this.source = source;
		// the renderer's caches hold objects by their numbers in one document
		ImageLoader.getInstance().clearCache();
		FontFactory2.getInstance().reset();
		FormCache.getInstance().clear();
		try {
			InputStream in = source.getInputStream();
			try {
				parseDocument(in, password);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new PDFException("Error reading PDF document: " + e.getMessage());
		}
	}

	public EditableDocument(InputStream in, IPasswordHandler password) throws PDFException {
		this(new InputStreamPDFSource(in), password);
	}

	public EditableDocument(String path, IPasswordHandler password) throws PDFException {
		this(new FilePDFSource(path), password);
	}

	protected PDFPage createPage(double width, double height) throws PDFException {
		return new EditablePage(this, width, height, getObjects(), getDefaultFontRef());
	}

	protected PDFPage createPage(PdfDictionary pageDict, PageDefaults defaults) throws PDFException {
		return new EditablePage(this, pageDict, defaults, getObjects(), getDefaultFontRef());
	}

	public IPDFPage getIPage(int index) {
		return getEditablePage(index);
	}

	/** The page at the zero-based index, or null when there is none. */
	public EditablePage getEditablePage(int index) {
		return index >= 0 && index < getPageCount() ? (EditablePage) getPage(index) : null;
	}

	public void addBlankPage(double width, double height) throws PDFException {
		appendNewPage(width, height);
		changed = true;
	}

	/**
	 * Moves the page at one place in the page list to another and tells the viewer, with a type
	 * 3 event whose page index is the new place and whose object is the old one.
	 */
	public void movePage(int from, int to) {
		PDFPage page = getPage(from);
		deletePage(from);
		insertPage(page, to);
		changed = true;
		fireDocumentChanged(new DocumentEvent(this, 3, to, Integer.valueOf(from)));
	}

	public PDFSource getPDFSource() {
		return source;
	}

	void setSource(PDFSource source) {
		this.source = source;
	}

	/** Whether the document has changed since it was read or saved. */
	public boolean isChanged() {
		return changed;
	}

	void setChanged(boolean changed) {
		this.changed = changed;
	}

	public DocumentInfo getDocumentInfo() {
		return new DocumentInfo(this);
	}

	public void saveToFile(String path) throws IOException, PDFException {
		updateAppearances();
		saveDocument(path);
	}

	public void saveToStream(OutputStream out) throws IOException, PDFException {
		updateAppearances();
		saveDocument(out);
	}

	private void updateAppearances() throws PDFException {
		for (int i = 0; i < getPageCount(); i++) {
			getEditablePage(i).updateAppearances();
		}
	}

	/** The font of the demo watermark, or null. */
	PdfReference watermarkFont() {
		return getDefaultFontRef();
	}

	public AcroForm getAcroForm() {
		return null;
	}

	public Vector getEmbeddedFiles() {
		return new Vector();
	}

	public boolean addAttachment(File file) {
		return false;
	}

	public void setImportedFdf(String path) {
	}

	public void setImportedXfdf(String path) {
	}

	public void signField(SignatureField field, SigningInformation info) {
	}

	public void appendFromStream(InputStream in, String format) {
	}

	public void appendText(FileInputStream in, TextToPDFSettings settings) {
	}
}

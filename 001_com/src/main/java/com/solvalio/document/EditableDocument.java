package com.solvalio.document;

import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.IEmbeddedFile;
import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.TextToPDFSettings;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.annotations.impl.SignatureWidgetImpl;
import com.solvalio.pdf.form.SignatureField;
import com.solvalio.pdf.form.impl.FieldImpl;
import com.solvalio.pdf.form.impl.SignatureFieldImpl;
import com.solvalio.pdf.SigningInformation;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.signing.CmsSignature;
import com.solvalio.pdf.source.EmptyPDFSource;
import com.solvalio.pdf.source.FilePDFSource;
import com.solvalio.pdf.source.InputStreamPDFSource;
import com.solvalio.pdf.source.PDFSource;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdfProcess.DocumentInfo;
import com.solvalio.pdfProcess.PDFPage;
import com.solvalio.pdfProcess.pageInfo.PageDefaults;
import com.solvalio.pdfViewer.content.FormCache;
import com.solvalio.pdfViewer.docs.ViewerDocument;
import com.solvalio.pdfViewer.font.PdfFontFactory;
import com.solvalio.pdfViewer.image.ImageLoader;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * A document that the notes bean edits and saves: a document of the writing API whose pages are
 * EditablePages, with the source it was read from and whether it has changed since.
 */
public class EditableDocument extends ViewerDocument {
	private PDFSource source;
	private boolean changed = false;
	private AcroForm acroForm;
	private Vector embeddedFiles;
	/** The signature the next save makes, or null. */
	private CmsSignature signature;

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
		PdfFontFactory.getInstance().reset();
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
		if (signature == null) {
			saveDocument(path);
			return;
		}
		byte[] data = signedBytes();
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public void saveToStream(OutputStream out) throws IOException, PDFException {
		updateAppearances();
		if (signature == null) {
			saveDocument(out);
		} else {
			out.write(signedBytes());
		}
	}

	/** The document written whole, then signed over its /ByteRange; the signature is made once. */
	private byte[] signedBytes() throws IOException, PDFException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		saveDocument(bytes);
		byte[] data = signature.sign(bytes.toByteArray());
		signature = null;
		return data;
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

	/** The form of the catalog's /AcroForm, or null when the document has none. */
	public AcroForm getAcroForm() {
		if (acroForm == null && getCatalog().get("AcroForm") != null) {
			try {
				PdfObject form = PdfObjects.resolveReference(getCatalog().get("AcroForm"), getObjects());
				acroForm = form instanceof PdfDictionary ? new AcroForm((PdfDictionary) form, getObjects()) : null;
			} catch (PDFException e) {
				System.err.println("Form: " + e.getMessage());
			}
		}
		return acroForm;
	}

	/** The files attached to the document (IEmbeddedFile), read from the catalog once. */
	public Vector getEmbeddedFiles() {
		if (embeddedFiles == null) {
			try {
				embeddedFiles = EmbeddedFile.read(getCatalog(), getObjects());
			} catch (PDFException e) {
				System.err.println("Attachments: " + e.getMessage());
				embeddedFiles = new Vector();
			}
		}
		return embeddedFiles;
	}

	/**
	 * Embeds the file's data in the document and attaches it under the file's name, at the end
	 * of the list of attached files.
	 */
	public boolean addAttachment(File file) throws IOException, PDFException {
		byte[] data = Files.readAllBytes(file.toPath());
		WritableStream stream = new WritableStream(0, 0);
		stream.put("Type", new PdfName("EmbeddedFile"));
		stream.put("Length", new PdfNumber(data.length));
		PdfDictionary params = new PdfDictionary(), ef = new PdfDictionary(), spec = new PdfDictionary();
		params.put("Size", new PdfNumber(data.length));
		stream.put("Params", params);
		stream.setData(data);
		ef.put("F", addObject(stream));
		spec.put("Type", new PdfName("Filespec"));
		spec.put("F", new PdfString(file.getName().toCharArray()));
		spec.put("UF", new PdfString(file.getName().toCharArray()));
		spec.put("EF", ef);
		addEmbeddedFile(new EmbeddedFile(file.getName(), addObject(spec), getObjects()));
		return true;
	}

	/** Attaches an embedded file of this document and tells the viewer (type 15). */
	public void addEmbeddedFile(IEmbeddedFile file) throws PDFException {
		getEmbeddedFiles().add(file);
		EmbeddedFile.write(getCatalog(), getObjects(), embeddedFiles);
		changed = true;
		fireDocumentChanged(new DocumentEvent(this, 15, -1, file));
	}

	/** Takes an attached file off the document and tells the viewer (type 14). */
	public void removeEmbeddedFile(IEmbeddedFile file) throws PDFException {
		getEmbeddedFiles().remove(file);
		EmbeddedFile.write(getCatalog(), getObjects(), embeddedFiles);
		changed = true;
		fireDocumentChanged(new DocumentEvent(this, 14, -1, file));
	}

	public void setImportedFdf(String path) {
	}

	public void setImportedXfdf(String path) {
	}

	/**
	 * Signs the field with the key of the information when the document is next saved: its /V is
	 * a signature dictionary whose placeholders the save fills.
	 */
	public void signField(SignatureField field, SigningInformation info) throws PDFException {
		CmsSignature cms = new CmsSignature(info);
		((SignatureFieldImpl) field).getDictionary().put("V", addObject(cms.createDictionary(info)));
		signature = cms;
		changed = true;
	}

	/**
	 * Makes a signature widget placed on a page a field of the form, whose /Fields gets the
	 * reference; the catalog's /AcroForm is made when missing.
	 */
	void addFormField(SignatureWidgetImpl widget, PdfReference ref) throws PDFException {
		if (getAcroForm() == null) {
			PdfDictionary form = new PdfDictionary();
			form.put("Fields", new WritableArray());
			getCatalog().put("AcroForm", addObject(form));
		}
		PdfObject name = widget.getDictionary().get("T");
		((FieldImpl) widget.getField()).setForm(getAcroForm(), widget.getDictionary(), name instanceof PdfString ? ((PdfString) name).getValue() : null);
		getAcroForm().addField((FieldImpl) widget.getField(), ref);
	}

	/** Appends a page that shows the image read from the stream, one point a pixel. */
	public void appendFromStream(InputStream in, String format) throws IOException, PDFException {
		BufferedImage image = ImageIO.read(in);
		if (image == null) {
			throw new PDFException("Unable to read image: " + format);
		}
		Graphics2D g = appendNewPage(image.getWidth(), image.getHeight()).createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		changed = true;
	}

	/**
	 * Appends the text on Letter pages, in 10 point Courier with one inch margins; lines longer
	 * than the margins allow are wrapped.
	 */
	public void appendText(FileInputStream in, TextToPDFSettings settings) throws IOException, PDFException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		Font font = new Font("Courier", Font.PLAIN, 10);
		int lineHeight = 12, lines = (792 - 144) / lineHeight, chars = (612 - 144) / 6;
		Graphics2D g = null;
		int y = lines;
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				line = line.replace("\t", "    ");
				do {
					if (y == lines) {
						if (g != null) {
							g.dispose();
						}
						g = appendNewPage(612, 792).createGraphics();
						g.setFont(font);
						g.setColor(Color.black);
						y = 0;
					}
					y++;
					g.drawString(line.substring(0, Math.min(chars, line.length())), 72, 72 + y * lineHeight);
					line = line.substring(Math.min(chars, line.length()));
				} while (line.length() > 0);
			}
		} finally {
			reader.close();
		}
		if (g == null) {
			appendNewPage(612, 792);
		} else {
			g.dispose();
		}
		changed = true;
	}
}

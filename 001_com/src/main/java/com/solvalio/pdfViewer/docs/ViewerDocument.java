package com.solvalio.pdfViewer.docs;

import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.actions.JSAction;
import com.solvalio.pdf.actions.TriggerActions;
import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdf.form.impl.SignatureFieldImpl;
import com.solvalio.pdf.javascript.JavaScriptEngine;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.signing.CmsSignature;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdfProcess.PDFDocument;
import com.solvalio.pdfProcess.PDFPermissions;
import com.solvalio.pdfViewer.PDFViewerBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A document of the writing API shown in the viewer bean, with what its scripts, forms and
 * signatures need.
 */
public abstract class ViewerDocument extends PDFDocument implements IPDFDocument {
	private boolean containsJavaScript = false;
	private DocumentContext context;
	private PDFViewerBean viewer;
	private JavaScriptEngine engine;

	/** The viewer told of the document's changes, or null. */
	public void setViewer(PDFViewerBean viewer) {
		this.viewer = viewer;
	}

	/** Tells the document's viewer of a change. */
	public void fireDocumentChanged(DocumentEvent event) {
		if (viewer != null) {
			viewer.documentChanged(event);
		}
	}

	public boolean containsJavaScript() {
		return containsJavaScript;
	}

	public void setContainsJavaScript(boolean containsJavaScript) {
		this.containsJavaScript = containsJavaScript;
	}

	/** The resources that annotations of this document draw with (a DocumentContext). */
	public Object getContext() {
		if (context == null) {
			context = new DocumentContext(this);
		}
		return context;
	}

	/** The document's objects, by reference key. */
	public Hashtable objectTable() {
		return getObjects();
	}

	/** Adds an object to the document; returns the reference to it. */
	public PdfReference addObject(PdfObject obj) {
		int num = nextObjectId();
		putObject(num, obj);
		return new PdfReference(num, 0);
	}

	/**
	 * The actions run on document events, from the catalog's /AA, or null when the document has
	 * none. Its close actions are the scripts of /WC and of the actions /Next chains to it.
	 */
	public TriggerActions getDocumentTriggerActions() {
		PdfObject aa = getCatalog() == null ? null : resolve(getCatalog().get("AA"));
		if (!(aa instanceof PdfDictionary)) {
			return null;
		}
		TriggerActions actions = new TriggerActions();
		addJSActions(((PdfDictionary) aa).get("WC"), actions.getDocCloseActions());
		return actions;
	}

	/** Adds a /JavaScript action and those of its /Next entry (one or an array) to the list. */
	private void addJSActions(PdfObject obj, Vector list) {
		obj = resolve(obj);
		if (obj instanceof WritableArray) {
			for (int i = 0; i < ((WritableArray) obj).size(); i++) {
				addJSActions(((WritableArray) obj).get(i), list);
			}
		} else if (obj instanceof PdfDictionary) {
			PdfDictionary action = (PdfDictionary) obj;
			String script = scriptOf(action);
			if (script != null) {
				list.add(new JSAction(script));
			}
			addJSActions(action.get("Next"), list);
		}
	}

	/** The /JS of a /JavaScript action, a string or a stream, or null for other actions. */
	private String scriptOf(PdfDictionary action) {
		if (!new PdfName("JavaScript").equals(action.get("S"))) {
			return null;
		}
		PdfObject js = resolve(action.get("JS"));
		try {
			if (js instanceof WritableStream) {
				return new String(((WritableStream) js).decode(), "ISO-8859-1");
			}
		} catch (Exception e) {
			// an unreadable script runs as nothing
			return null;
		}
		return js instanceof PdfString ? ((PdfString) js).getValue() : null;
	}

	private PdfObject resolve(PdfObject obj) {
		try {
			return PdfObjects.resolveReference(obj, getObjects());
		} catch (PDFException e) {
			return null;
		}
	}

	/** The engine that runs the document's scripts, or null when it contains no JavaScript. */
	public JavaScriptEngine getJavaScriptEngine() {
		if (engine == null && containsJavaScript()) {
			engine = new JavaScriptEngine();
		}
		return engine;
	}

	/** Reads the document and notes whether its catalog holds scripts. */
	protected void parseDocument(InputStream input, IPasswordHandler handler) throws IOException, PDFException {
		super.parseDocument(input, handler);
		TriggerActions actions = getDocumentTriggerActions();
		PdfObject names = resolve(getCatalog().get("Names"));
		setContainsJavaScript((actions != null && actions.getDocCloseActions().size() > 0)
				|| (names instanceof PdfDictionary && ((PdfDictionary) names).get("JavaScript") != null));
	}

	/**
	 * Checks the signatures of the document's signature fields: the CMS signature of /Contents
	 * over the bytes of the source file that /ByteRange names.
	 */
	public void validateSignatures() throws PDFException {
		if (getAcroForm() == null || getPDFSource() == null) {
			return;
		}
		byte[] file = null;
		Vector fields = getAcroForm().getFieldList();
		for (int i = 0; i < fields.size(); i++) {
			PdfObject sig = fields.get(i) instanceof SignatureFieldImpl ? resolve(((SignatureFieldImpl) fields.get(i)).getDictionary().get("V")) : null;
			if (sig instanceof PdfDictionary) {
				try {
					if (file == null) {
						InputStream in = getPDFSource().getInputStream();
						try {
							file = in.readAllBytes();
						} finally {
							in.close();
						}
					}
					double[] range = PdfObjects.toDoubleArray((WritableArray) resolve(((PdfDictionary) sig).get("ByteRange")), 4, 0);
					char[] chars = ((PdfString) resolve(((PdfDictionary) sig).get("Contents"))).getChars();
					byte[] contents = new byte[chars.length];
					for (int j = 0; j < chars.length; j++) {
						contents[j] = (byte) chars[j];
					}
					String signer = CmsSignature.verify(file, new int[] { (int) range[0], (int) range[1], (int) range[2], (int) range[3] }, contents);
					((SignatureFieldImpl) fields.get(i)).setVerified(signer != null, signer);
				} catch (Exception e) {
					// a signature that cannot be read or checked is not valid
					((SignatureFieldImpl) fields.get(i)).setVerified(false, null);
				}
			}
		}
	}

	/** The permissions in the /P entry of an encrypted document. */
	public PDFPermissions getPDFPermissions() {
		PdfObject encrypt = getTrailer().get("Encrypt");
		if (encrypt == null) {
			return new PDFPermissions(false, 0);
		}
		try {
			PdfDictionary dict = (PdfDictionary) PdfObjects.resolveReference(encrypt, getObjects());
			return new PDFPermissions(true, ValueUtil.toInt(dict.get("P")));
		} catch (PDFException e) {
			// an unreadable security dictionary allows nothing
			return new PDFPermissions(true, 0);
		}
	}
}

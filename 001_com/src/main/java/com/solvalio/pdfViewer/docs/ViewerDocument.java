package com.solvalio.pdfViewer.docs;

import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.actions.TriggerActions;
import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdf.javascript.JavaScriptEngine;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdfProcess.PDFDocument;
import com.solvalio.pdfProcess.PDFPermissions;
import com.solvalio.pdfViewer.PDFViewerBean;

import java.util.Hashtable;

/**
 * A document of the writing API shown in the viewer bean, with what its scripts, forms and
 * signatures need.
 */
public abstract class ViewerDocument extends PDFDocument implements IPDFDocument {
	private boolean containsJavaScript = false;
	private DocumentContext context;
	private PDFViewerBean viewer;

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

	/** The actions run on document events, or null when the document has none. */
	public TriggerActions getDocumentTriggerActions() {
		return null;
	}

	/** The engine that runs the document's scripts, or null when it has none. */
	public JavaScriptEngine getJavaScriptEngine() {
		return null;
	}

	/** Checks the signatures of the document's signature fields. */
	public void validateSignatures() throws PDFException {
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

package com.solvalio.pdfProcess;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.util.PdfObjects;

/**
 * The document information dictionary (/Info of the trailer) of a document.
 */
public class DocumentInfo {
	private PDFDocument document;

	public DocumentInfo(PDFDocument document) {
		this.document = document;
	}

	/** The producer, or null when the document names none. */
	public String getProducer() {
		PdfDictionary info = getInfo(false);
		PdfObject producer = info == null ? null : info.get("Producer");
		return producer instanceof PdfString ? (String) ((PdfString) producer).getValue() : null;
	}

	public void setProducer(String producer) {
		if (producer != null) {
			getInfo(true).put("Producer", new PdfString(producer.toCharArray()));
		}
	}

	/**
	 * The information dictionary; a missing one is added as an object of its own when create is
	 * set.
	 */
	private PdfDictionary getInfo(boolean create) {
		PdfDictionary info = null;
		try {
			info = (PdfDictionary) PdfObjects.resolveReference(document.getTrailer().get("Info"), document.getObjects());
		} catch (PDFException e) {
			// an unreadable /Info counts as none
		}
		if (info == null && create) {
			info = new PdfDictionary();
			int num = document.nextObjectId();
			document.putObject(num, info);
			document.getTrailer().put("Info", new PdfReference(num, 0));
		}
		return info;
	}
}

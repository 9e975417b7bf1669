package com.solvalio.pdf.parser;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.source.RAFilePDFSource;
import com.solvalio.pdf.util.XrefParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Reads an FDF file. FDF is written in PDF syntax under the header %FDF-, so the file is read by
 * the PDF object parser; the references of the trailer and of the objects under it are replaced
 * by the objects they name.
 */
public class FdfParser {
	private RAFilePDFSource source;
	private Hashtable objects;
	private Map visited = new IdentityHashMap();

	/** The second argument is not used. */
	public FdfParser(RAFilePDFSource source, Object unused) {
		this.source = source;
	}

	/**
	 * The trailer, with the FDF catalog under Root; an IOException when the file is no PDF syntax.
	 */
	public PdfDictionary getTrailer() throws IOException {
		InputStream in = source.getInputStream();
		try {
			in.mark(5);
			byte[] head = new byte[5];
			int n = in.read(head);
			if (n == 5 && new String(head, "ISO-8859-1").equals("%FDF-")) {
				in = new SequenceInputStream(new ByteArrayInputStream("%PDF-".getBytes("ISO-8859-1")), in);
			} else {
				in.reset();
			}
			objects = new XrefParser().parse(in);
			return (PdfDictionary) resolve((PdfObject) objects.get(XrefParser.TRAILER_KEY));
		} catch (PDFException e) {
			throw new IOException(e.getMessage());
		} finally {
			in.close();
		}
	}

	/** The object, with the references in it replaced by the objects they name. */
	private PdfObject resolve(PdfObject obj) throws PDFException {
		while (obj instanceof PdfReference) {
			obj = (PdfObject) objects.get(((PdfReference) obj).toKey());
			if (obj == null) {
				throw new PDFException("Invalid object reference.");
			}
		}
		if (obj == null || visited.put(obj, obj) != null) {
			return obj;
		}
		if (obj instanceof PdfDictionary) {
			PdfDictionary dict = (PdfDictionary) obj;
			for (Enumeration keys = dict.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				dict.put(key, resolve(dict.getExact(key)));
			}
		} else if (obj instanceof WritableArray) {
			Vector items = (Vector) obj.getValue();
			for (int i = 0; i < items.size(); i++) {
				items.set(i, resolve((PdfObject) items.get(i)));
			}
		}
		return obj;
	}
}

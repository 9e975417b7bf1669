package com.solvalio.pdf.objects;

import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdf.util.CountingOutputStream;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Nulls don't really contain a value so this just exposes a write function.
 */
public class PdfNull extends PdfObject {
	public PdfNull() {
	}

	public Object getValue() {
		return null;
	}
	
	public void write(CountingOutputStream out, SecurityHandler securityHandler, Hashtable objectList)
	throws IOException {
		// This writes the PDF keyword null, while getValue returns Java null.
		out.writeString("null");
	}
}

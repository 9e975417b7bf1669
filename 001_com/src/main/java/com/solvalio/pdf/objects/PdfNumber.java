package com.solvalio.pdf.objects;

import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdf.util.CountingOutputStream;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Numbers in Pdfs are represented just by these objects. The only services offered
 * by this class is that the data can be accessed and the object can be saved.
 */
public class PdfNumber extends PdfObject {
	/**
	 * Holds integers only, so write emits a plain decimal, e.g. -42 as "-42", never a fraction.
	 */
	private int value;

	public PdfNumber(int value) {
		this.value = value;
	}

	public int getInt() { return value; }

	public Object getValue() {
		return new Integer(value);
	}
	
	public void write(CountingOutputStream out, SecurityHandler securityHandler, Hashtable objectList)
	throws IOException {
		out.writeString(Integer.toString(value));
	}
}

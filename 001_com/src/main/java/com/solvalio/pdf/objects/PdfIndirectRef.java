/*
 * Stores an object number and generation and writes them unchanged as a reference such as "5 0 R",
 * without resolving the target or using objectList.
 */
package com.solvalio.pdf.objects;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdf.util.CountingOutputStream;

import java.io.IOException;
import java.util.Hashtable;

/**
 * References are used to indicate Objects
 */
public class PdfIndirectRef extends PdfObject {
	/**
	 * Hides the inherited objectNumber, so getObjectNumber() still returns the PdfObject field,
	 * which stays -1 until it is set.
	 */
	private int objectNumber;
	private int generation;

	public PdfIndirectRef(int objectNumber, int generation) {
		this.objectNumber = objectNumber;
		this.generation = generation;
	}

	public Object getValue() {
	    return null;
	}
	
	public void write(CountingOutputStream out, SecurityHandler securityHandler, Hashtable objectList)
	throws IOException, PDFException {
		out.writeString(objectNumber + " " + generation + " R"); 
	}
}

/*
 * Holds the object number and generation that a reference names. On write it resolves itself
 * through objectList and emits the target's output number rather than its own, always with
 * generation 0. PdfDictionary.prepareWrite writes any unwritten target first, so that number is
 * set.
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
public class PdfReference extends PdfObject {
	private int objectNumber;
	private int generation;

	public PdfReference(int objectNumber, int generation) {
		this.objectNumber = objectNumber;
		this.generation = generation;
	}
	
	/**
	 * For object 12, generation 0, this gives "12:0:R".
	 */
	public String toKey() {
		return objectNumber + ":" + generation + ":R";
	}

	public int getNumber() {
		return objectNumber;
	}

	public int getGeneration() {
		return generation;
	}

	public Object getValue() {
		return null;
	}

	public void write(CountingOutputStream out, SecurityHandler securityHandler, Hashtable objectList)
	throws IOException, PDFException {
		
		PdfObject obj = com.solvalio.pdf.util.PdfObjects.resolveReference(this, objectList);
		out.writeString(obj.getObjectNumber() + " 0 R"); 
	}
}

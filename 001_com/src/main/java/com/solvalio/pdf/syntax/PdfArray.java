/*
 * Growable, ordered list of parsed PDF objects backed by a Vector.
 */
package com.solvalio.pdf.syntax;

import java.util.Vector;

public class PdfArray extends PdfObject {
	private Vector items;

	public PdfArray() {
		items = new Vector();
	}

	public void add(PdfObject item) {
		items.addElement(item);
	}

	/**
	 * Takes the index first, the reverse of WritableArray.insert.
	 */
	public void insert(int index, PdfObject item) {
		items.insertElementAt(item, index);
	}

	public int size() {
		return items.size();
	}

	public PdfObject get(int index) {
		return (PdfObject) items.elementAt(index);
	}
}

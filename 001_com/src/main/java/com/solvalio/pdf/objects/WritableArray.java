/*
 * Ordered list of PDF objects written as a bracketed array. prepareWrite walks the items first,
 * writing out referenced objects whose object number is -1 and preparing any other item
 * recursively. write then emits the items themselves between square brackets.
 */
package com.solvalio.pdf.objects;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdf.util.Counter;
import com.solvalio.pdf.util.CountingOutputStream;
import com.solvalio.pdf.util.XrefTable;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class WritableArray extends PdfObject {
	private Vector items;

	public WritableArray() {
		items = new Vector();
	}

	public void add(PdfObject item) {
		items.addElement(item);
	}

	public void insert(PdfObject item, int index) {
		items.insertElementAt(item, index);
	}

	public int size() {
		return items.size();
	}

	public PdfObject get(int index) {
		return (PdfObject) items.elementAt(index);
	}

	/**
	 * Returns the backing Vector itself, so changes made through it change this array.
	 */
	public Object getValue() {
		return items;
	}

	public void write(CountingOutputStream os, SecurityHandler securityHandler, Hashtable objects) throws IOException, PDFException {
		PdfObject item;

		os.write('[');
		for (int i = 0; i < items.size(); i++) {
			item = (PdfObject) items.get(i);
			if (i > 0) {
				// Items are separated by spaces, but a newline goes before the items at index 15,
				// 31 and so on; e.g. 20 items span two lines.
				if ((i + 1) % 16 == 0) {
					os.write('\n');
				} else {
					os.write(' ');
				}
			}
			item.write(os, securityHandler, objects);
		}

		os.write(']');
	}

	public void prepareWrite(CountingOutputStream os, XrefTable xref, Counter counter,
			SecurityHandler securityHandler, Hashtable objects) throws IOException, PDFException {
		PdfObject item;

		for (int i = 0; i < items.size(); i++) {
			item = (PdfObject) items.get(i);
			if (item instanceof PdfReference) {
				// referenced objects not yet numbered are written out first
				item = com.solvalio.pdf.util.PdfObjects.resolveReference(item, objects);
				if (item.getObjectNumber() == -1)
					item.writeObject(os, xref, counter, securityHandler, objects);
			} else {
				item.prepareWrite(os, xref, counter, securityHandler, objects);
			}
		}
	}
}

/*
 * Collects object-number and offset pairs and writes them as a PDF cross-reference section,
 * beginning with the free entry for object 0.
 */
package com.solvalio.pdf.util;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Vector;

public class XrefTable {
	private Vector entries = new Vector();

	public XrefTable() {
	}

	public void addEntry(int nObjNum, long lOffset) {
		entries.addElement(new XrefEntry(nObjNum, lOffset));
	}

	public int getCount() {
		return entries.size();
	}

	public void writeTo(CountingOutputStream cos) throws IOException {
		// The count N+1 includes object 0. Rows are positional, so after sorting, row i stands for
		// object i+1, and the object numbers must run from 1 to N without gaps.
		cos.writeString("xref\n0 " + (entries.size() + 1) + "\n");
		cos.writeString("0000000000 65535 f \n");
		Collections.sort(entries);

		DecimalFormat format = new DecimalFormat("0000000000");

		for (int i = 0; i < entries.size(); i++) {
			XrefEntry ref = (XrefEntry) entries.elementAt(i);
			// Offsets are zero-padded to ten digits, so 1234 is written as "0000001234 00000 n ".
			cos.writeString(format.format(ref.getOffset()) + " 00000 n \n");
		}
	}
}

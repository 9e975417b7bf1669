/*
 * Pairs an object number with its byte offset. Entries sort by object number alone, so two entries
 * with the same number compare as equal.
 */
package com.solvalio.pdf.util;

public class XrefEntry implements Comparable {
	private long offset;
	private int objectNumber;

	public XrefEntry(int nObjNum, long lOffsetVal) {
		objectNumber = nObjNum;
		offset = lOffsetVal;
	}

	/**
	 * Comparing with anything other than an XrefEntry throws a ClassCastException.
	 */
	public int compareTo(Object obj) {
		if (obj instanceof XrefEntry) {
			XrefEntry other = (XrefEntry) obj;
			if (getObjectNumber() < other.getObjectNumber()) {
				return -1;
			} else if (getObjectNumber() > other.getObjectNumber()) {
				return 1;
			} else {
				return 0;
			}
		} else { // can only compare to other XrefEntry objects
			throw new ClassCastException();
		}
	}

	public long getOffset() {
		return offset;
	}

	public int getObjectNumber() {
		return objectNumber;
	}
}

/*
 * Parsed PDF dictionary that keeps every value twice: once under its key as written and once under
 * the lower-cased key.
 */
package com.solvalio.pdf.syntax;

import java.util.Enumeration;
import java.util.Hashtable;

public class PdfDictionary extends PdfObject {
	protected Hashtable entries;
	protected Hashtable lowerCaseEntries;

	public PdfDictionary() {
		entries = new Hashtable();
		lowerCaseEntries = new Hashtable();
	}

	/**
	 * A later key differing only in case replaces the lower-case entry; e.g. after putting Type
	 * and then type, getIgnoreCase("TYPE") returns the second value, and keys lists both
	 * spellings.
	 */
	public void put(String key, PdfObject value) {
		lowerCaseEntries.put(key.toLowerCase(), value);
		entries.put(key, value);
	}

	public PdfObject getIgnoreCase(String key) {
		return (PdfObject) lowerCaseEntries.get(key.toLowerCase());
	}

	public PdfObject get(String key) {
		return (PdfObject) entries.get(key);
	}

	public Enumeration keys() {
		return entries.keys();
	}
}

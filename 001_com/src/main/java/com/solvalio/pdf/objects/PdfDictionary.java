package com.solvalio.pdf.objects;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdf.util.Counter;
import com.solvalio.pdf.util.CountingOutputStream;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdf.util.XrefTable;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The PdfDict being the main object within Pdf Documents are represented by this class.
 * The keys for the dictionary are Strings rather than Names.
 */
public class PdfDictionary extends PdfObject {
	public PdfDictionary() {
	}

	protected Hashtable entries = new Hashtable();
	
	/* Lowercase entries table is used for case-insensitive comparisons */
	protected Hashtable lowerCaseEntries = new Hashtable();

	/**
	 * Both tables must change together, since get reads only lowerCaseEntries while keys and write
	 * use entries. Keys differing only in case share one lowercase slot but stay separate in
	 * entries.
	 */
	public void put(String key, PdfObject value) {
		lowerCaseEntries.put(key.toLowerCase(), value);
		entries.put(key, value);
	}

	public PdfObject get(String key) {
		return (PdfObject)lowerCaseEntries.get(key.toLowerCase());
	}

	public PdfObject getExact(String key) {
		return (PdfObject)entries.get(key);
	}

	public Enumeration keys() {
		return entries.keys();
	}

	public Object getValue() {
		return entries;
	}
	
	/**
	 * Only the first case-insensitive match found in entries is removed.
	 */
	public void remove(String key) {
		lowerCaseEntries.remove(key.toLowerCase());
		for(Enumeration keys = entries.keys(); keys.hasMoreElements(); ) {
			String k = (String)keys.nextElement();
			if(ValueUtil.equalsIgnoreCaseText(k, key)) {
				entries.remove(k);
				return;
			}
		}
	}

	public void prepareWrite(CountingOutputStream out, XrefTable xref, Counter counter, SecurityHandler securityHandler, Hashtable objectList)
	throws IOException, PDFException { 
        // This runs before this dictionary's header is written, so nested objects land in the
        // stream ahead of it.
        for (Enumeration keys = entries.keys(); keys.hasMoreElements(); ) {
            String key = (String)keys.nextElement();
            PdfObject value = (PdfObject)entries.get(key);
            
            // Referenced objects that have not been written yet are written out first
            if(value instanceof PdfReference) {
    			// Unwritten targets become objects of their own here, so PdfReference.write can
    			// later emit their assigned number.
    			PdfObject source = com.solvalio.pdf.util.PdfObjects.resolveReference(value, objectList);
				// A number other than -1 means the target was already written, possibly by an
				// enclosing call.
				if (source.getObjectNumber() == -1) {
					source.writeObject(out, xref, counter, securityHandler, objectList);
				}
            } else 	
            	value.prepareWrite(out, xref, counter, securityHandler, objectList);
        }
	}
	
	
	public void write(CountingOutputStream out, SecurityHandler securityHandler, Hashtable objectList)
	throws IOException, PDFException {
		
		/* 
		 * Enter dict. 
		 */
		out.writeString("<<\n");
		
		String key;
		// Hashtable enumeration order is unspecified, so keys may be written in a different order
		// from how they were put.
		Enumeration keys = entries.keys();
		while (keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			PdfObject val = (PdfObject)(entries.get(key));

			/* Write key */
			out.writeString("/" + key + " ");

			/* Possible values - dict, array, string, name, number, reference */
			val.write(out, securityHandler, objectList);
			out.writeString("\n");
		}
		
		/* Close dictionary */
		out.writeString(">>");
	}
}

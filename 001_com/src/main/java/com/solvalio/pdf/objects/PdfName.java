package com.solvalio.pdf.objects;

import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdf.util.CountingOutputStream;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Names within PDF are used as the keys of dictionaries and are represented by this class.
 * Two PdfNames can be compared by using equals.
 */
public class PdfName extends PdfObject {
	private String name;

	public PdfName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Equality and hashCode use the name alone and are case-sensitive, unlike matchesName, so
	 * names work as Hashtable keys.
	 */
	public boolean equals(Object obj) {
		if((obj == null) || !(obj instanceof PdfName))
			return false;
		
		return name.equals(((PdfName)obj).name);
	}
	
	public int hashCode() {
		return name.hashCode();
	}

	/**
	 *
	 * @return the value of this object, ie the Pdf name
	 */
	public Object getValue() {
		return name;
	}
	
	public String toString() {
		return name;
	}

	public void write(CountingOutputStream out, SecurityHandler securityHandler, Hashtable objectList)
	throws IOException {
		// Only spaces are escaped, each as #20, the hex code of a space, e.g. "A B" is written as
		// /A#20B.
		if (name.indexOf(' ') != -1) {
			out.write('/');
			for(int i = 0; i < name.length(); i++) {
				if (name.charAt(i) != ' ')
					out.write(name.charAt(i));
				else
					out.writeString("#20");
			}
		} else
			out.writeString("/" + name);
	}
}

package com.solvalio.pdf.objects;

import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdf.util.CountingOutputStream;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Strings in Pdf are represented by this class.
 * Strings are saved between () with various escapes.
 *
 */
public class PdfString extends PdfObject {
	private char[] chars;

	public PdfString(char[] chars) {
		this.chars = chars;
	}

	public char[] getChars() {
		return chars;
	}
	
	public String getValue() {
		return new String(chars);
	}
	
	public void write(CountingOutputStream out, SecurityHandler securityHandler, Hashtable objectList)
	throws IOException {
		// Parentheses inside the text are escaped by writeText, so this outer pair delimits the
		// string.
		out.write('(');

		writeText(out, securityHandler != null ? securityHandler.encrypt(chars) : chars);

		out.write(')');
	}
	
	/**
	 * Writes out normal text for the string.
	 * 
	 * @param out
	 * @param chars the characters to write, encrypted when the document is encrypted
	 */
	private void writeText(CountingOutputStream out, char[] chars) throws IOException {
		char ch;

		for(int i = 0; i < chars.length; i++) {
			ch = chars[i];
			
			// These characters get a backslash and then the character itself, e.g. a(b is written
			// as a\(b; line ends become \n and \r, since a backslash before a raw one is dropped.
			switch(ch) {
				case '\n':
				case '\r':
				case '\t':
				case '\b':
				case '\f':
				case '(':
				case ')':
				case '\\':
					out.write('\\');
					// fallthrough
				default:
					out.write(ch == '\n' ? 'n' : ch == '\r' ? 'r' : ch);
			}
		}
	}
}

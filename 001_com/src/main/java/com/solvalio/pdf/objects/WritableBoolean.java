/*
 * PDF boolean for writing; getValue and toString give the Java Boolean form.
 */
package com.solvalio.pdf.objects;

import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdf.util.CountingOutputStream;

import java.io.IOException;
import java.util.Hashtable;

public class WritableBoolean extends PdfObject {
	private boolean value;

	public WritableBoolean(boolean value) {
		this.value = value;
	}

	public boolean booleanValue() {
		return value;
	}

	public String toString() {
		return new Boolean(value).toString();
	}

	public Object getValue() {
		return new Boolean(value);
	}

	public void write(CountingOutputStream os, SecurityHandler securityHandler, Hashtable objects) throws IOException {
		// The value goes out as a bare keyword, so the security handler is not used here.
		if (value)
			os.writeString("true");
		else
			os.writeString("false");
	}
}

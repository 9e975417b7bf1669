/*
 * PDF real number for writing; getValue boxes it as a Double.
 */
package com.solvalio.pdf.objects;

import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdf.util.CountingOutputStream;

import java.io.IOException;
import java.util.Hashtable;

public class WritableReal extends PdfObject {
	private double value;

	public WritableReal(double value) {
		this.value = value;
	}

	public double doubleValue() {
		return value;
	}

	public Object getValue() {
		return new Double(value);
	}

	public void write(CountingOutputStream os, SecurityHandler securityHandler, Hashtable objects) throws IOException {
		// toPlainString avoids exponent notation, which PDF numbers do not allow; e.g. 1.0E-5 is
		// written as 0.000010.
		os.writeString(java.math.BigDecimal.valueOf(value).toPlainString());
	}
}

/*
 * A ContentOperator fixed to the %%EOF end-of-file marker text.
 */
package com.solvalio.pdf.syntax;

import com.solvalio.pdf.PDFException;

public class EofMarker extends ContentOperator {
	public EofMarker() throws PDFException {
		super(EOF_MARKER);
	}
}

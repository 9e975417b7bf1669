package com.solvalio.pdf.filter;

import com.solvalio.pdf.PDFException;

/**
 * A decoder that hands out its decoded data one byte at a time.
 */
public interface ByteDecoder {

	/**
	 * Returns the next decoded byte, or -1 at the end of the data.
	 */
	public int read() throws PDFException;
}

package com.solvalio.pdf.filter;

import java.io.InputStream;

// PLACEHOLDER, replaced by the CCITT work before it lands
public class CcittFaxDecoder extends DecodeStream {
	public CcittFaxDecoder(InputStream in, CcittParameters params) {
		super(in, params);
	}

	public void decodeBlock() {
		bufferLimit = 0;
	}
}

package com.solvalio.pdf.parser;

import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.source.RAFilePDFSource;
import java.io.IOException;

public class FdfParser {
	public FdfParser(RAFilePDFSource arg0, Object arg1) {
	}

	public PdfDictionary getTrailer() throws IOException {
		return null;
	}
}

/*
 * Builds a dictionary holding only FunctionType and a Domain of [0 1], for types 2 and 3 in turn,
 * and checks that copying it into a PdfFunction throws nothing although Range is absent.
 */
package com.solvalio.pdf.objects;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

class PdfFunctionTest {
	@Test
	void exponentialAndStitchingFunctionsCopyWithoutRange() {
		for (int type = 2; type <= 3; type++) {
			PdfDictionary dict = new PdfDictionary();
			dict.put("FunctionType", new PdfNumber(type));
			WritableArray domain = new WritableArray();
			domain.add(new PdfNumber(0));
			domain.add(new PdfNumber(1));
			dict.put("Domain", domain);
			assertDoesNotThrow(() -> new PdfFunction(5, 0).copyFrom(dict));
		}
	}
}

package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

/**
 * Reads the appearance dictionary (/AP) of an annotation.
 */
public class AppearanceBuilder {

	public static Object build(PdfDictionary appearance, DocumentContext context, Object state) {
		return appearance;
	}
}

package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Polygon;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

/**
 * A polygon drawn with a cloudy border.
 */
public class CloudImpl extends VerticesAnnotImpl implements Polygon {

	public CloudImpl(PdfDictionary dict, String intent, DocumentContext context) {
		super(dict, "Polygon", intent, context);
	}
}

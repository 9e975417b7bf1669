package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Polyline;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

/**
 * An open line through points; with the intent PolyLineDimension it measures a length.
 */
public class PolylineImpl extends VerticesAnnotImpl implements Polyline {

	public PolylineImpl(PdfDictionary dict, String intent, DocumentContext context) {
		super(dict, "PolyLine", intent, context);
	}

	protected boolean isClosed() {
		return false;
	}
}

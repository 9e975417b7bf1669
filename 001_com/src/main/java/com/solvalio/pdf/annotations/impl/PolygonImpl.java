package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Polygon;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

/**
 * A closed shape through points; with the intent PolygonDimension it measures an area.
 */
public class PolygonImpl extends VerticesAnnotImpl implements Polygon {

	public PolygonImpl(PdfDictionary dict, String intent, DocumentContext context) {
		super(dict, "Polygon", intent, context);
	}

	protected boolean isClosed() {
		return true;
	}
}

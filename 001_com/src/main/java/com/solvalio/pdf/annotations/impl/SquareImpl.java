package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Square;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

/**
 * A rectangle (Square) annotation; an area highlight is one drawn filled and see-through.
 */
public class SquareImpl extends AppearanceAnnotImpl implements Square {
	private boolean areaHighlight = false;

	public SquareImpl(PdfDictionary dict, DocumentContext context) {
		super(dict, "Square", context);
	}

	public boolean isAreaHighlight() {
		return areaHighlight;
	}

	public void setAreaHighlight(boolean areaHighlight) {
		this.areaHighlight = areaHighlight;
	}
}

package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Circle;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

/**
 * An ellipse (Circle) annotation.
 */
public class CircleImpl extends AppearanceAnnotImpl implements Circle {

	public CircleImpl(PdfDictionary dict, DocumentContext context) {
		super(dict, "Circle", context);
	}
}

package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Widget;
import com.solvalio.pdf.form.Field;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

/**
 * A widget annotation: the place of a form field on a page.
 */
public class WidgetImpl extends AnnotationImpl implements Widget {
	private Field field;

	public WidgetImpl(PdfDictionary dict, Field field, DocumentContext context) {
		super(dict, "Widget", context);
		this.field = field;
	}

	public Field getField() {
		return field;
	}
}

package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.form.Field;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

/**
 * The widget of a signature field.
 */
public class SignatureWidgetImpl extends WidgetImpl {

	public SignatureWidgetImpl(PdfDictionary dict, Field field, DocumentContext context) {
		super(dict, field, context);
	}
}

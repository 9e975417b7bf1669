package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Callout;
import com.solvalio.pdf.resources.impl.DocumentContext;

/**
 * A text box with a line pointing at a place on the page (FreeText with the intent
 * FreeTextCallout).
 */
public class CalloutImpl extends FreeTextImpl implements Callout {

	public CalloutImpl(String text, DocumentContext context) {
		super(text, context);
		setIntent("FreeTextCallout");
	}
}

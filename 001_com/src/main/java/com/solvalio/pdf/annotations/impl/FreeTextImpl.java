package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.FreeText;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.geom.Rectangle2D;

/**
 * A text box (FreeText) annotation; with the intent FreeTextTypewriter it is typewriter text
 * without a border.
 */
public class FreeTextImpl extends AppearanceAnnotImpl implements FreeText {
	private String intent;
	private int textRotation = 0;
	private double borderWidth = 1;
	private double textInset = 2;

	public FreeTextImpl(String text, DocumentContext context) {
		super(null, "FreeText", context);
		setContents(text);
	}

	public void setIntent(String intent) {
		this.intent = intent;
	}

	public boolean isIntentTypeWriter() {
		return "FreeTextTypewriter".equals(intent);
	}

	/** The subject a new annotation of this intent gets. */
	public String getDefaultSubject() {
		return isIntentTypeWriter() ? "Typewriter" : "Text Box";
	}

	public double getBorderWidth() {
		return borderWidth;
	}

	/** The space between the border and the text. */
	public double getTextInset() {
		return textInset;
	}

	/** The rotation of the text, in degrees. */
	public int getTextRotation() {
		return textRotation;
	}

	public void setTextRotation(int textRotation) {
		this.textRotation = (textRotation % 360 + 360) % 360;
	}

	public void setRectangle(Rectangle2D rect) {
		super.setRectangle(rect);
	}
}

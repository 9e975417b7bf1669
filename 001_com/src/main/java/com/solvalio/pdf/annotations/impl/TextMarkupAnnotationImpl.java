package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.PDFPermissionException;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A text markup annotation over selected text: Highlight, Underline, StrikeOut or Squiggly.
 */
public class TextMarkupAnnotationImpl extends AnnotationImpl {
	public static final String HIGHLIGHT_LABEL = "Highlight";
	public static final String STRIKEOUT_LABEL = "Strikeout";
	public static final String UNDERLINE_LABEL = "Underline";
	public static final String SQUIGGLY_LABEL = "Squiggly";

	private List quadPoints;
	private String intent;

	public TextMarkupAnnotationImpl(PdfDictionary dict, List<Point2D[]> quadPoints, String subtype, String intent, DocumentContext context) {
		super(dict, subtype, context);
		this.quadPoints = quadPoints;
		this.intent = intent;
	}

	/** The name of an edit that adds this markup. */
	public String getEditLabel() {
		return getSubtype();
	}

	public void setContentsText(String text) {
		setContents(text);
	}

	/** The text under the markup on the page. */
	public String getText(IPDFPage page) throws PDFPermissionException {
		return null;
	}

	public Rectangle2D getRectangle() {
		return super.getRectangle();
	}

	/** Attaches a caret note, as a text replacement does. */
	public void attachNote(CaretImpl note, boolean writeToDictionary) {
	}
}

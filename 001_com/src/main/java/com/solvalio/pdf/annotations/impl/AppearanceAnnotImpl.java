package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.geom.Rectangle2D;

/**
 * An annotation whose appearance stream the editor draws from its properties.
 */
public abstract class AppearanceAnnotImpl extends AnnotationImpl {
	private Rectangle2D boundingBox;

	protected AppearanceAnnotImpl(PdfDictionary dict, String subtype, DocumentContext context) {
		super(dict, subtype, context);
	}

	/** The box of the appearance stream, in the annotation's own space. */
	public void setBoundingBox(Rectangle2D boundingBox) {
		this.boundingBox = boundingBox;
	}

	public Rectangle2D getBoundingBox() {
		return boundingBox;
	}
}

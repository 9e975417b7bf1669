package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.form.Field;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * The widget of a signature field; a new one is the field too (/FT /Sig), printed.
 */
public class SignatureWidgetImpl extends WidgetImpl {

	public SignatureWidgetImpl(PdfDictionary dict, Field field, DocumentContext context) {
		super(dict, field, context);
		if (dict == null) {
			getDictionary().put("FT", new PdfName("Sig"));
			getDictionary().put("F", new PdfNumber(4));
		}
	}

	/** An unsigned field: a pale box with a border; a field read from a file draws its appearance. */
	public void paint(Graphics2D g) {
		if (!needsAppearance()) {
			paintAppearance(g);
			return;
		}
		Rectangle2D r = new Rectangle2D.Double(0.5, 0.5, rectangle.getWidth() - 1, rectangle.getHeight() - 1);
		g.setColor(new Color(230, 236, 255));
		g.fill(r);
		g.setColor(Color.darkGray);
		g.draw(r);
	}
}

package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Circle;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * An ellipse (Circle) annotation.
 */
public class CircleImpl extends AppearanceAnnotImpl implements Circle {

	public CircleImpl(PdfDictionary dict, DocumentContext context) {
		super(dict, "Circle", context);
	}

	/**
	 * Insets the ellipse by half the border width so the stroke stays inside the rectangle; fill
	 * (/IC) and stroke (/C) are each skipped when unset.
	 */
	public void paint(Graphics2D g) {
		double w = getLineWidth();
		// Width 2 on a 100 by 60 rectangle gives an ellipse at (1,1), 98 by 58.
		Ellipse2D e = new Ellipse2D.Double(w / 2, w / 2, rectangle.getWidth() - w, rectangle.getHeight() - w);
		if (getInteriorColor() != null) {
			g.setColor(getInteriorColor());
			g.fill(e);
		}
		if (w > 0 && getColor() != null) {
			g.setColor(getColor());
			g.setStroke(getStroke());
			g.draw(e);
		}
	}
}

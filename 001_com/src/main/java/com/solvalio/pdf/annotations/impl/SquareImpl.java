/*
 * Draws a rectangle annotation filled with its interior colour and outlined in its colour. A read
 * dictionary counts as an area highlight when it has an interior colour and zero line width; a new
 * one starts without that until setAreaHighlight sets it.
 */
package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Square;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle (Square) annotation; an area highlight is one filled with its colour, without a
 * border.
 */
public class SquareImpl extends AppearanceAnnotImpl implements Square {
	private boolean areaHighlight = false;

	public SquareImpl(PdfDictionary dict, DocumentContext context) {
		super(dict, "Square", context);
		areaHighlight = dict != null && getInteriorColor() != null && getLineWidth() == 0;
	}

	public boolean isAreaHighlight() {
		return areaHighlight;
	}

	public void setAreaHighlight(boolean areaHighlight) {
		this.areaHighlight = areaHighlight;
	}

	public void paint(Graphics2D g) {
		double w = getLineWidth();
		// Inset by half the line width so the stroke stays inside: width 2 on 100 by 50 gives (1,
		// 1, 98, 48).
		Rectangle2D r = new Rectangle2D.Double(w / 2, w / 2, rectangle.getWidth() - w, rectangle.getHeight() - w);
		if (getInteriorColor() != null) {
			g.setColor(getInteriorColor());
			g.fill(r);
		}
		// The fill is drawn even when a zero width or missing colour skips the outline.
		if (w > 0 && getColor() != null) {
			g.setColor(getColor());
			g.setStroke(getStroke());
			g.draw(r);
		}
	}
}

/*
 * Builds a sticky-note annotation. When no dictionary is given, it writes the Open flag and the
 * icon name into the new one. paint draws a note icon sized to the annotation's rectangle.
 */
package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Text;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.WritableBoolean;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * A sticky note (Text) annotation: an icon with a popup of text.
 */
public class TextImpl extends AnnotationImpl implements Text {

	public TextImpl(PdfDictionary dict, boolean open, String iconName, DocumentContext context) {
		super(dict, "Text", context);
		// Only a new annotation gets these entries; one read from a file keeps its own.
		if (dict == null) {
			getDictionary().put("Open", new WritableBoolean(open));
			getDictionary().put("Name", new PdfName(iconName));
		}
	}

	/** A note icon: a folded sheet in the annotation's colour, filling the rectangle. */
	public void paint(Graphics2D g) {
		// The fold is a quarter of the shorter side: 20 by 16 gives 4, cutting the corner at (w,
		// h). The 0.5 insets keep a stroke of width 1 inside the rectangle.
		double w = rectangle.getWidth(), h = rectangle.getHeight(), fold = Math.min(w, h) / 4;
		Path2D sheet = new Path2D.Double();
		sheet.moveTo(0.5, 0.5);
		sheet.lineTo(w - 0.5, 0.5);
		sheet.lineTo(w - 0.5, h - fold);
		sheet.lineTo(w - fold, h - 0.5);
		sheet.lineTo(0.5, h - 0.5);
		sheet.closePath();
		g.setColor(getColor() == null ? Color.yellow : getColor());
		g.fill(sheet);
		g.setColor(Color.black);
		g.draw(sheet);
		// Three lines, at one, two and three fifths of the height, spanning the middle three
		// fifths of the width.
		for (int i = 1; i <= 3; i++) {
			g.draw(new Line2D.Double(w / 5, h * i / 5, w * 4 / 5, h * i / 5));
		}
	}
}

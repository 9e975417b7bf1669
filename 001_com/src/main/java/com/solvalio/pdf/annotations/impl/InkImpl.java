package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Ink;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.geom.Rectangle2D;

/**
 * A freehand (Ink) annotation of pencil strokes.
 */
public class InkImpl extends AppearanceAnnotImpl implements Ink {
	private InkGestures gestures = new InkGestures();

	public InkImpl(PdfDictionary dict, DocumentContext context) {
		super(dict, "Ink", context);
	}

	public InkGestures getGestures() {
		return gestures;
	}

	/** Makes the rectangle the bounds of all strokes. */
	public void revalidateRectangle() {
		Rectangle2D bounds = null;
		for (int i = 0; i < gestures.getGestureCount(); i++) {
			Rectangle2D b = gestures.getGesture(i).getBounds();
			if (b != null) {
				if (bounds == null) {
					bounds = b;
				} else {
					bounds.add(b);
				}
			}
		}
		if (bounds != null) {
			setRectangle(bounds);
		}
	}
}

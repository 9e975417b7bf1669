/*
 * Holds a freehand annotation's strokes both as an InkGestures list of Vertices and as /InkList in
 * the dictionary. readGestures rebuilds the list from /InkList, in the constructor and for a copy.
 * writeGeometry writes the list back, after transformPoints moves the points and after
 * revalidateRectangle fits the rectangle. paint draws each stroke as connected lines in the
 * annotation's local space.
 */
package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Ink;
import com.solvalio.pdf.annotations.Vertices;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.util.ValueUtil;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A freehand (Ink) annotation: pencil strokes (/InkList).
 */
public class InkImpl extends AppearanceAnnotImpl implements Ink {
	private InkGestures gestures = new InkGestures();

	public InkImpl(PdfDictionary dict, DocumentContext context) {
		super(dict, "Ink", context);
		readGestures();
	}

	/** Reads the strokes from /InkList. */
	private void readGestures() {
		// A fresh list, so strokes are never appended to an earlier read.
		gestures = new InkGestures();
		PdfObject list = getDictionary().get("InkList");
		// A missing or non-array /InkList yields no strokes.
		for (int i = 0; list instanceof WritableArray && i < ((WritableArray) list).size(); i++) {
			WritableArray stroke = (WritableArray) ((WritableArray) list).get(i);
			double[] d = new double[stroke.size()];
			for (int j = 0; j < d.length; j++) {
				d[j] = ValueUtil.toDouble(stroke.get(j));
			}
			gestures.addGesture(new Vertices(d));
		}
	}

	public AnnotationImpl copy() {
		InkImpl copy = (InkImpl) super.copy();
		// Rebuilds the copy's strokes so it gets its own list, read from its dictionary.
		copy.readGestures();
		return copy;
	}

	public InkGestures getGestures() {
		return gestures;
	}

	protected void writeGeometry() {
		WritableArray list = new WritableArray();
		for (int i = 0; i < gestures.getGestureCount(); i++) {
			list.add(toArray(gestures.getGesture(i).toArray()));
		}
		getDictionary().put("InkList", list);
	}

	protected void transformPoints(AffineTransform t) {
		for (int i = 0; i < gestures.getGestureCount(); i++) {
			gestures.getGesture(i).transform(t);
		}
		// Keeps /InkList in step with the moved points.
		writeGeometry();
	}

	/** Makes the rectangle the bounds of all strokes, with room for the line width. */
	public void revalidateRectangle() {
		// Strokes whose bounds are null are skipped; the first non-null one seeds the union.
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
		// With no bounds the rectangle stays as it was, but /InkList is still rewritten.
		if (bounds != null) {
			// Line width 2 and bounds (0, 0, 100, 50) give the rectangle (-3, -3, 106, 56).
			double m = getLineWidth() + 1;
			setRectangle(new Rectangle2D.Double(bounds.getX() - m, bounds.getY() - m, bounds.getWidth() + 2 * m, bounds.getHeight() + 2 * m));
		}
		writeGeometry();
	}

	public void paint(Graphics2D g) {
		if (getColor() == null) {
			return;
		}
		g.setColor(getColor());
		g.setStroke(getStroke());
		for (int i = 0; i < gestures.getGestureCount(); i++) {
			Vertices v = gestures.getGesture(i);
			Path2D path = new Path2D.Double();
			for (int j = 0; j < v.getVertexCount(); j++) {
				Point2D p = toLocal(v.getVertex(j).getX(), v.getVertex(j).getY());
				// The first vertex opens the stroke; a one-point stroke is only a moveTo.
				if (j == 0) {
					path.moveTo(p.getX(), p.getY());
				} else {
					path.lineTo(p.getX(), p.getY());
				}
			}
			g.draw(path);
		}
	}
}

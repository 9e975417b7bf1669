/*
 * Draws a polygon annotation's border as a chain of half-circle scallops in place of straight
 * sides. A new annotation, built without a dictionary, gets a border effect of style C and
 * intensity 1. paint walks the outline from getPath, keeping the first point of each subpath and
 * the previous point, and hands each side to scallops, which splits it into arcs about SCALLOP
 * units across.
 */
package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Polygon;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.WritableReal;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

/**
 * A polygon drawn with a cloudy border (/BE /S /C): half circles along each side.
 */
public class CloudImpl extends VerticesAnnotImpl implements Polygon {
	/**
	 * Nominal width of one scallop; a side gets about length / SCALLOP arcs.
	 */
	private static final double SCALLOP = 10;

	public CloudImpl(PdfDictionary dict, String intent, DocumentContext context) {
		super(dict, "Polygon", intent, context);
		// Only a new annotation gets this default; a read dictionary keeps its own /BE.
		if (dict == null) {
			PdfDictionary be = new PdfDictionary();
			be.put("S", new PdfName("C"));
			be.put("I", new WritableReal(1));
			getDictionary().put("BE", be);
		}
	}

	protected boolean isClosed() {
		return true;
	}

	public void paint(Graphics2D g) {
		// Fewer than two vertices make no side to draw.
		if (getVertices().getVertexCount() < 2 || getColor() == null) {
			return;
		}
		g.setColor(getColor());
		g.setStroke(getStroke());
		// start is the first point of the current subpath, last the end of the previous segment.
		double[] c = new double[6], start = null, last = null;
		for (PathIterator it = getPath().getPathIterator(null); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			// SEG_CLOSE has no coordinates, so the closing side runs back to start.
			double[] p = type == PathIterator.SEG_CLOSE ? start : new double[] { c[0], c[1] };
			if (type == PathIterator.SEG_MOVETO) {
				start = p;
			} else if (last != null) {
				scallops(g, last, p);
			}
			last = p;
		}
	}

	/** Half circles about SCALLOP wide from a to b, bulging to the left of the way. */
	private static void scallops(Graphics2D g, double[] a, double[] b) {
		double length = Math.hypot(b[0] - a[0], b[1] - a[1]);
		// A side of 34 gives 3.4, rounded to 3 arcs each about 11.3 wide; a short side still gets
		// one arc.
		int n = Math.max(1, (int) Math.round(length / SCALLOP));
		// dy is negated because Arc2D angles count upward on screen while y grows downward.
		double angle = Math.toDegrees(Math.atan2(-(b[1] - a[1]), b[0] - a[0]));
		for (int i = 0; i < n; i++) {
			// Each arc is centred on the middle of its piece with half the piece as radius, so
			// neighbours meet on the side.
			double cx = a[0] + (b[0] - a[0]) * (i + 0.5) / n, cy = a[1] + (b[1] - a[1]) * (i + 0.5) / n, r = length / n / 2;
			// The arc starts on the side facing a and sweeps 180 degrees round to the side facing
			// b.
			g.draw(new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, angle + 180, -180, Arc2D.OPEN));
		}
	}
}

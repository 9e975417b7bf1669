package com.solvalio.pdf.annotations;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * The points of a polygon, polyline or ink stroke, in PDF space.
 */
public class Vertices {
	private Vector points = new Vector();

	public int getVertexCount() {
		return points.size();
	}

	public Point2D getVertex(int index) {
		return (Point2D) points.get(index);
	}

	public void addVertex(Point2D point) {
		points.add(point);
	}

	/** The bounds of the points. */
	public Rectangle2D getBounds() {
		Rectangle2D bounds = null;
		for (int i = 0; i < points.size(); i++) {
			Point2D p = getVertex(i);
			if (bounds == null) {
				bounds = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
			} else {
				bounds.add(p);
			}
		}
		return bounds;
	}
}

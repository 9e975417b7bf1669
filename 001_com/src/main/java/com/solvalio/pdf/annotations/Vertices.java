package com.solvalio.pdf.annotations;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * The points of a polygon, polyline or ink stroke, in PDF space.
 */
public class Vertices {
	private Vector points = new Vector();

	/** No points. */
	public Vertices() {
	}

	/** The points of an array x1 y1 x2 y2 ... */
	public Vertices(double[] coordinates) {
		for (int i = 0; i + 1 < coordinates.length; i += 2) {
			addVertex(new Point2D.Double(coordinates[i], coordinates[i + 1]));
		}
	}

	public int getVertexCount() {
		return points.size();
	}

	public Point2D getVertex(int index) {
		return (Point2D) points.get(index);
	}

	public void addVertex(Point2D point) {
		points.add(point);
	}

	/** Moves every point. */
	public void transform(AffineTransform t) {
		for (int i = 0; i < points.size(); i++) {
			t.transform(getVertex(i), getVertex(i));
		}
	}

	/** The points as an array x1 y1 x2 y2 ... */
	public double[] toArray() {
		double[] d = new double[points.size() * 2];
		for (int i = 0; i < points.size(); i++) {
			d[2 * i] = getVertex(i).getX();
			d[2 * i + 1] = getVertex(i).getY();
		}
		return d;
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

	/** The length of the line through the points, closed back to the first when closed is set. */
	public double getLength(boolean closed) {
		double length = 0;
		for (int i = 1; i < points.size(); i++) {
			length += getVertex(i - 1).distance(getVertex(i));
		}
		if (closed && points.size() > 2) {
			length += getVertex(points.size() - 1).distance(getVertex(0));
		}
		return length;
	}

	/** The area inside the polygon through the points (the shoelace formula). */
	public double getArea() {
		double twice = 0;
		for (int i = 0; i < points.size(); i++) {
			Point2D a = getVertex(i), b = getVertex((i + 1) % points.size());
			twice += a.getX() * b.getY() - b.getX() * a.getY();
		}
		return Math.abs(twice) / 2;
	}
}

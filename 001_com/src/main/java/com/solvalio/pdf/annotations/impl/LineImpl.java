package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Line;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A line from (x1, y1) to (x2, y2) (/L); the intent LineArrow ends it in an arrow, LineDimension
 * measures its length, shown from the contents.
 */
public class LineImpl extends AppearanceAnnotImpl implements Line {
	private double x1, y1, x2, y2;

	public LineImpl(PdfDictionary dict, double x1, double y1, double x2, double y2, String intent, DocumentContext context) {
		super(dict, "Line", context);
		if (dict == null) {
			setIntentName(intent);
			setCoordinates(x1, x2, y1, y2);
		} else {
			double[] l = getNumbers("L");
			if (l.length == 4) {
				setCoordinates(l[0], l[2], l[1], l[3]);
			}
		}
	}

	public boolean isIntentArrow() {
		return "LineArrow".equals(getIntentName());
	}

	public boolean isIntentDimension() {
		return "LineDimension".equals(getIntentName());
	}

	public double getX1() {
		return x1;
	}

	public double getX2() {
		return x2;
	}

	public double getY1() {
		return y1;
	}

	public double getY2() {
		return y2;
	}

	/** Sets the ends, given as both x values, then both y values. */
	public void setCoordinates(double x1, double x2, double y1, double y2) {
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;
		writeGeometry();
	}

	/** The length of the line, in points. */
	public double getLength() {
		return Point2D.distance(x1, y1, x2, y2);
	}

	protected void writeGeometry() {
		getDictionary().put("L", toArray(new double[] { x1, y1, x2, y2 }));
		if (isIntentArrow()) {
			WritableArray le = new WritableArray();
			le.add(new PdfName("None"));
			le.add(new PdfName("OpenArrow"));
			getDictionary().put("LE", le);
		}
	}

	protected void transformPoints(AffineTransform t) {
		Point2D a = t.transform(new Point2D.Double(x1, y1), null), b = t.transform(new Point2D.Double(x2, y2), null);
		setCoordinates(a.getX(), b.getX(), a.getY(), b.getY());
	}

	/** Makes the rectangle the bounds of the line, with room for its ends and its label. */
	public void revalidateRectangle() {
		Rectangle2D r = new Line2D.Double(x1, y1, x2, y2).getBounds2D();
		double margin = Math.max(6, 3 * getLineWidth()) + (isIntentDimension() ? 12 : 0);
		setRectangle(new Rectangle2D.Double(r.getX() - margin, r.getY() - margin, r.getWidth() + 2 * margin, r.getHeight() + 2 * margin));
	}

	public void paint(Graphics2D g) {
		if (getColor() == null) {
			return;
		}
		Point2D a = toLocal(x1, y1), b = toLocal(x2, y2);
		g.setColor(getColor());
		g.setStroke(getStroke());
		g.draw(new Line2D.Double(a, b));
		double angle = Math.atan2(b.getY() - a.getY(), b.getX() - a.getX());
		double head = Math.max(6, 3 * getLineWidth());
		if (isIntentArrow()) {
			for (int side = -1; side <= 1; side += 2) {
				double t = angle + Math.PI + side * Math.PI / 6;
				g.draw(new Line2D.Double(b.getX(), b.getY(), b.getX() + head * Math.cos(t), b.getY() + head * Math.sin(t)));
			}
		} else if (isIntentDimension()) {
			// ticks across both ends, and the measured value above the middle
			for (Point2D p : new Point2D[] { a, b }) {
				double t = angle + Math.PI / 2;
				g.draw(new Line2D.Double(p.getX() - head * Math.cos(t), p.getY() - head * Math.sin(t), p.getX() + head * Math.cos(t),
						p.getY() + head * Math.sin(t)));
			}
			if (getContents() != null) {
				g.setFont(new Font("SansSerif", Font.PLAIN, 10));
				g.drawString(getContents(), (float) ((a.getX() + b.getX()) / 2 + 3), (float) ((a.getY() + b.getY()) / 2 - 3));
			}
		}
	}
}

/*
 * Keeps a callout's text box and target point in PDF space, and stores them in the dictionary as
 * /CL and /RD. Reading a dictionary rebuilds both from those entries. setCallout, or a reshape
 * through transformPoints, changes them, and writeGeometry writes them back. After the superclass
 * paints, the line is drawn from the point to the knee, the middle of the box side that faces the
 * point.
 */
package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Callout;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A text box with a line to a point on the page (FreeText with the intent FreeTextCallout): the
 * line is /CL, the box is the rectangle less /RD.
 */
public class CalloutImpl extends FreeTextImpl implements Callout {
	private Point2D point;
	private Rectangle2D textBox;

	public CalloutImpl(String text, DocumentContext context) {
		this(null, text, context);
	}

	public CalloutImpl(PdfDictionary dict, String text, DocumentContext context) {
		super(dict, text, context);
		if (dict == null) {
			setIntent("FreeTextCallout");
		} else {
			double[] cl = getNumbers("CL"), rd = getNumbers("RD");
			// Without a full /CL and a four-number /RD, point stays null, so no line is drawn or
			// written.
			if (cl.length >= 4 && rd.length == 4) {
				point = new Point2D.Double(cl[0], cl[1]);
				Rectangle2D r = getRectangle();
				// /RD is read as left, top, right, bottom insets with y up: Rect (0,0,100,50) with
				// RD [10,5,20,15] gives the box (10,15,70,30).
				textBox = new Rectangle2D.Double(r.getX() + rd[0], r.getY() + rd[3], r.getWidth() - rd[0] - rd[2], r.getHeight() - rd[1] - rd[3]);
			}
		}
	}

	/** Places the box and the point it shows, in PDF space; the rectangle holds both. */
	public void setCallout(Rectangle2D box, Point2D point) {
		this.textBox = box;
		this.point = point;
		Rectangle2D r = box.getBounds2D();
		r.add(point);
		// Box (10,10,50,20) with point (0,0) joins to (0,0,60,30), then grows 2 on each side to
		// (-2,-2,64,34).
		setRectangle(new Rectangle2D.Double(r.getX() - 2, r.getY() - 2, r.getWidth() + 4, r.getHeight() + 4));
		writeGeometry();
	}

	protected void writeGeometry() {
		if (point != null) {
			Point2D knee = getKnee();
			getDictionary().put("CL", toArray(new double[] { point.getX(), point.getY(), knee.getX(), knee.getY() }));
			Rectangle2D r = getRectangle();
			// These are the box's insets from the rectangle in the same order the constructor
			// reads them.
			getDictionary().put("RD", toArray(new double[] { textBox.getX() - r.getX(), r.getMaxY() - textBox.getMaxY(),
					r.getMaxX() - textBox.getMaxX(), textBox.getY() - r.getY() }));
		}
	}

	/** Where the line meets the box: the middle of its side nearest the point. */
	private Point2D getKnee() {
		double x = point.getX() < textBox.getX() ? textBox.getX() : point.getX() > textBox.getMaxX() ? textBox.getMaxX() : textBox.getCenterX();
		// For box (10,10,50,20) and point (0,0), x is 10, left of the box, so y is the centre 20
		// and the knee is (10,20).
		double y = x == textBox.getCenterX() ? (point.getY() < textBox.getY() ? textBox.getY() : textBox.getMaxY()) : textBox.getCenterY();
		return new Point2D.Double(x, y);
	}

	protected void transformPoints(AffineTransform t) {
		if (point != null) {
			point = t.transform(point, null);
			textBox = t.createTransformedShape(textBox).getBounds2D();
		}
	}

	protected Rectangle2D getTextBox() {
		if (textBox == null) {
			return super.getTextBox();
		}
		// The box's top left maps to its local origin; the size is unchanged because local space
		// is in points.
		Point2D tl = toLocal(textBox.getX(), textBox.getMaxY());
		return new Rectangle2D.Double(tl.getX(), tl.getY(), textBox.getWidth(), textBox.getHeight());
	}

	public void paint(Graphics2D g) {
		super.paint(g);
		if (point != null && getColor() != null) {
			Point2D knee = getKnee();
			g.setColor(getColor());
			g.setStroke(getStroke());
			g.draw(new Line2D.Double(toLocal(point.getX(), point.getY()), toLocal(knee.getX(), knee.getY())));
		}
	}
}

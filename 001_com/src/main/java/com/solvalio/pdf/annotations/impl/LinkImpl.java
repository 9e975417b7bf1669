package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Link;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import java.util.List;

/**
 * A link annotation: a rectangle that runs actions when clicked.
 */
public class LinkImpl extends AnnotationImpl implements Link {
	private char borderStyle = 'S';
	private double borderWidth = 1;
	private List actions;

	public LinkImpl(double rotation, DocumentContext context) {
		super(null, "Link", context);
		setRotation((int) rotation);
	}

	public char getBorderStyle() {
		return borderStyle;
	}

	public void setBorderStyle(char borderStyle) {
		this.borderStyle = borderStyle;
	}

	public double getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(double borderWidth) {
		this.borderWidth = borderWidth;
	}

	public List getActions() {
		return actions;
	}

	public void setActions(List actions) {
		this.actions = actions;
	}

	/** The name of an edit that adds a link. */
	public String getLinkEditLabel() {
		return "Link";
	}

	/** The border in its style: solid, dashed or underline. */
	public void paint(Graphics2D g) {
		if (borderWidth <= 0 || getColor() == null) {
			return;
		}
		double w = rectangle.getWidth(), h = rectangle.getHeight(), b = borderWidth;
		g.setColor(getColor());
		g.setStroke(borderStyle == 'D' ? new BasicStroke((float) b, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 3 }, 0)
				: new BasicStroke((float) b));
		if (borderStyle == 'U') {
			g.draw(new Line2D.Double(0, h - b / 2, w, h - b / 2));
		} else {
			g.draw(new Rectangle2D.Double(b / 2, b / 2, w - b, h - b));
		}
	}
}

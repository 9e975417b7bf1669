package com.solvalio.pdf;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

/**
 * Text selected on one page: the selected text and the quadrilaterals around it in PDF space.
 */
public class TextSelection {
	private String text;
	private List<Point2D[]> quadrilaterals = new Vector<Point2D[]>();

	public TextSelection(String text, List<Point2D[]> quadrilaterals) {
		this.text = text;
		this.quadrilaterals = quadrilaterals;
	}

	public String getText() {
		return text;
	}

	/** Each quadrilateral as four corners, in the order of a /QuadPoints entry. */
	public List<Point2D[]> getPDFQuadrilaterals() {
		return quadrilaterals;
	}

	/** The outline of all quadrilaterals. */
	public Shape getPDFSelectionShape() {
		GeneralPath path = new GeneralPath();
		for (Point2D[] q : quadrilaterals) {
			path.moveTo(q[0].getX(), q[0].getY());
			path.lineTo(q[1].getX(), q[1].getY());
			path.lineTo(q[3].getX(), q[3].getY());
			path.lineTo(q[2].getX(), q[2].getY());
			path.closePath();
		}
		return path;
	}
}

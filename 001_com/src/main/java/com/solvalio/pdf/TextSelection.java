package com.solvalio.pdf;

import com.solvalio.pdf.view.TextCollector.TextChar;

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

	/**
	 * The selection of characters in the order drawn: one quadrilateral for each run of them on a
	 * line, and the text with a line break between runs and a space for a gap between words.
	 */
	public TextSelection(List<TextChar> chars) {
		StringBuilder sb = new StringBuilder();
		TextChar first = null, last = null;
		for (TextChar c : chars) {
			if (last != null) {
				double height = last.quad[0].distance(last.quad[2]), width = last.quad[2].distance(last.quad[3]);
				// the step from the end of the last character, along its baseline and up from it
				double dx = c.quad[2].getX() - last.quad[3].getX(), dy = c.quad[2].getY() - last.quad[3].getY();
				double ux = width == 0 ? 1 : (last.quad[3].getX() - last.quad[2].getX()) / width;
				double uy = width == 0 ? 0 : (last.quad[3].getY() - last.quad[2].getY()) / width;
				double along = dx * ux + dy * uy, across = dy * ux - dx * uy;
				if (Math.abs(across) > height / 2 || along < -height / 2 || along > 3 * height) {
					quadrilaterals.add(new Point2D[] { first.quad[0], last.quad[1], first.quad[2], last.quad[3] });
					sb.append('\n');
					first = null;
				} else if (along > height / 6 && c.text != ' ' && last.text != ' ') {
					sb.append(' ');
				}
			}
			if (first == null) {
				first = c;
			}
			sb.append(c.text);
			last = c;
		}
		if (first != null) {
			quadrilaterals.add(new Point2D[] { first.quad[0], last.quad[1], first.quad[2], last.quad[3] });
		}
		text = sb.toString();
	}

	public String getText() {
		return text;
	}

	/** Each quadrilateral as four corners, in the order of a /QuadPoints entry. */
	public List<Point2D[]> getPDFQuadrilaterals() {
		return quadrilaterals;
	}

	/** The outline of one quadrilateral. */
	public static Shape toShape(Point2D[] q) {
		GeneralPath path = new GeneralPath();
		path.moveTo(q[0].getX(), q[0].getY());
		path.lineTo(q[1].getX(), q[1].getY());
		path.lineTo(q[3].getX(), q[3].getY());
		path.lineTo(q[2].getX(), q[2].getY());
		path.closePath();
		return path;
	}

	/** The outline of all quadrilaterals. */
	public Shape getPDFSelectionShape() {
		GeneralPath path = new GeneralPath();
		for (Point2D[] q : quadrilaterals) {
			path.append(toShape(q), false);
		}
		return path;
	}
}

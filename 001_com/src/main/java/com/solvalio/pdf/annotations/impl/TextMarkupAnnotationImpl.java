package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.PDFPermissionException;
import com.solvalio.pdf.TextSelection;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.view.TextCollector;
import com.solvalio.pdfViewer.PDFPageView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;

/**
 * A text markup annotation over selected text: Highlight, Underline, StrikeOut or Squiggly.
 * Its quadrilaterals (/QuadPoints) lie around the marked text, corners in the order upper left,
 * upper right, lower left, lower right.
 */
public class TextMarkupAnnotationImpl extends AnnotationImpl {
	public static final String HIGHLIGHT_LABEL = "Highlight";
	public static final String STRIKEOUT_LABEL = "Strikeout";
	public static final String UNDERLINE_LABEL = "Underline";
	public static final String SQUIGGLY_LABEL = "Squiggly";

	private List<Point2D[]> quadPoints = new Vector<Point2D[]>();

	/**
	 * A markup read from its dictionary, or, when dict is null, a new one over the quadrilaterals
	 * with the intent given (none when empty).
	 */
	public TextMarkupAnnotationImpl(PdfDictionary dict, List<Point2D[]> quadPoints, String subtype, String intent, DocumentContext context) {
		super(dict, subtype, context);
		if (dict == null) {
			// copies, so that moving the markup moves neither the page's text nor other markups
			for (Point2D[] q : quadPoints) {
				this.quadPoints.add(new Point2D[] { (Point2D) q[0].clone(), (Point2D) q[1].clone(), (Point2D) q[2].clone(), (Point2D) q[3].clone() });
			}
			if (intent != null && intent.length() > 0) {
				setIntentName(intent);
			}
			Rectangle2D r = null;
			for (Point2D[] q : quadPoints) {
				for (Point2D p : q) {
					if (r == null) {
						r = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
					} else {
						r.add(p);
					}
				}
			}
			if (r != null) {
				// room for a line or wave at the edges
				setBounds(r.getX() - 1, r.getY() - 1, r.getWidth() + 2, r.getHeight() + 2);
			}
			writeGeometry();
		} else {
			double[] n = getNumbers("QuadPoints");
			for (int i = 0; i + 7 < n.length; i += 8) {
				this.quadPoints.add(new Point2D[] { new Point2D.Double(n[i], n[i + 1]), new Point2D.Double(n[i + 2], n[i + 3]),
						new Point2D.Double(n[i + 4], n[i + 5]), new Point2D.Double(n[i + 6], n[i + 7]) });
			}
		}
	}

	/** The name of an edit that adds this markup. */
	public String getEditLabel() {
		return getSubtype();
	}

	public void setContentsText(String text) {
		setContents(text);
	}

	protected void writeGeometry() {
		double[] n = new double[quadPoints.size() * 8];
		for (int i = 0; i < quadPoints.size(); i++) {
			for (int j = 0; j < 4; j++) {
				n[i * 8 + j * 2] = quadPoints.get(i)[j].getX();
				n[i * 8 + j * 2 + 1] = quadPoints.get(i)[j].getY();
			}
		}
		getDictionary().put("QuadPoints", toArray(n));
	}

	protected void transformPoints(AffineTransform t) {
		for (Point2D[] q : quadPoints) {
			t.transform(q, 0, q, 0, 4);
		}
		writeGeometry();
	}

	/** The text under the markup on the page; the document must allow copying its text. */
	public String getText(IPDFPage page) throws PDFPermissionException {
		if (context != null && !context.getDocument().getPDFPermissions().isCopyAllowed()) {
			throw new PDFPermissionException("The document does not allow copying its text.");
		}
		Vector<TextCollector.TextChar> under = new Vector<TextCollector.TextChar>();
		try {
			for (TextCollector.TextChar c : TextCollector.collect(page, PDFPageView.getRenderTransform(page).createInverse())) {
				Point2D center = new Point2D.Double((c.quad[0].getX() + c.quad[3].getX()) / 2, (c.quad[0].getY() + c.quad[3].getY()) / 2);
				for (Point2D[] q : quadPoints) {
					if (TextSelection.toShape(q).contains(center)) {
						under.add(c);
						break;
					}
				}
			}
		} catch (NoninvertibleTransformException e) {
			// a page of no size has no text
		}
		return new TextSelection(under).getText();
	}

	/** Attaches a caret note, as a text replacement does. */
	public void attachNote(CaretImpl note, boolean writeToDictionary) {
	}

	/**
	 * A highlight fills each quadrilateral, see through; an underline, a strike-out and a squiggly
	 * line are drawn along its bottom, its middle and its bottom.
	 */
	public void paint(Graphics2D g) {
		Color c = getColor();
		if (c == null) {
			return;
		}
		for (Point2D[] q : quadPoints) {
			Point2D ul = toLocal(q[0].getX(), q[0].getY()), ur = toLocal(q[1].getX(), q[1].getY());
			Point2D ll = toLocal(q[2].getX(), q[2].getY()), lr = toLocal(q[3].getX(), q[3].getY());
			double h = ul.distance(ll);
			if (getSubtype().equals("Highlight")) {
				Path2D area = new Path2D.Double();
				area.moveTo(ul.getX(), ul.getY());
				area.lineTo(ur.getX(), ur.getY());
				area.lineTo(lr.getX(), lr.getY());
				area.lineTo(ll.getX(), ll.getY());
				area.closePath();
				g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 110));
				g.fill(area);
				continue;
			}
			g.setColor(c);
			g.setStroke(new BasicStroke((float) Math.max(1, h / 14)));
			double t = getSubtype().equals("StrikeOut") ? 0.45 : 0.08;
			Point2D a = new Point2D.Double(ll.getX() + (ul.getX() - ll.getX()) * t, ll.getY() + (ul.getY() - ll.getY()) * t);
			Point2D b = new Point2D.Double(lr.getX() + (ur.getX() - lr.getX()) * t, lr.getY() + (ur.getY() - lr.getY()) * t);
			if (!getSubtype().equals("Squiggly")) {
				g.draw(new Line2D.Double(a, b));
				continue;
			}
			Path2D wave = new Path2D.Double();
			int steps = Math.max(2, (int) (a.distance(b) / (h / 6)));
			for (int i = 0; i <= steps; i++) {
				double f = (double) i / steps, up = i % 2 == 0 ? 0 : h / 10;
				double x = a.getX() + (b.getX() - a.getX()) * f + (ul.getX() - ll.getX()) / h * up;
				double y = a.getY() + (b.getY() - a.getY()) * f + (ul.getY() - ll.getY()) / h * up;
				if (i == 0) {
					wave.moveTo(x, y);
				} else {
					wave.lineTo(x, y);
				}
			}
			g.draw(wave);
		}
	}
}

package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Link;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfObject;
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
	private List actions;

	public LinkImpl(double rotation, DocumentContext context) {
		super(null, "Link", context);
		setRotation((int) rotation);
	}

	/** A link read from its dictionary. */
	public LinkImpl(PdfDictionary dict, DocumentContext context) {
		super(dict, "Link", context);
	}

	/** The border style (/BS /S): S solid, D dashed or U underline. */
	public char getBorderStyle() {
		PdfObject bs = getDictionary().get("BS");
		PdfObject style = bs instanceof PdfDictionary ? ((PdfDictionary) bs).get("S") : null;
		return style instanceof PdfName ? ((PdfName) style).getName().charAt(0) : 'S';
	}

	public void setBorderStyle(char borderStyle) {
		setLineWidth(getBorderWidth());
		((PdfDictionary) getDictionary().get("BS")).put("S", new PdfName(String.valueOf(borderStyle)));
	}

	/** The border width: /BS /W, or the third number of /Border, 1 when there is neither. */
	public double getBorderWidth() {
		double[] border = getNumbers("Border");
		return getDictionary().get("BS") == null && border.length > 2 ? border[2] : getLineWidth();
	}

	public void setBorderWidth(double borderWidth) {
		char style = getBorderStyle();
		setLineWidth(borderWidth);
		((PdfDictionary) getDictionary().get("BS")).put("S", new PdfName(String.valueOf(style)));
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
		if (getBorderWidth() <= 0 || getColor() == null) {
			return;
		}
		double w = rectangle.getWidth(), h = rectangle.getHeight(), b = getBorderWidth();
		char borderStyle = getBorderStyle();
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

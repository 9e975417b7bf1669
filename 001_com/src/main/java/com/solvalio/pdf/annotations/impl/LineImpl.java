package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Line;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

/**
 * A line from (x1, y1) to (x2, y2); the intent LineArrow draws an arrow, LineDimension measures
 * a distance.
 */
public class LineImpl extends AppearanceAnnotImpl implements Line {
	private double x1, y1, x2, y2;
	private String intent;

	public LineImpl(PdfDictionary dict, double x1, double y1, double x2, double y2, String intent, DocumentContext context) {
		super(dict, "Line", context);
		this.intent = intent;
		setCoordinates(x1, x2, y1, y2);
	}

	public boolean isIntentArrow() {
		return "LineArrow".equals(intent);
	}

	public boolean isIntentDimension() {
		return "LineDimension".equals(intent);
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
	}
}

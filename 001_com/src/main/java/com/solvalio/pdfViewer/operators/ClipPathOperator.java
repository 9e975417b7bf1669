/*
 * Intersects the Graphics2D clip with a path. The constructor sets the winding rule on the passed
 * path itself: non-zero when the fill rule equals "W" as text, even-odd otherwise.
 */
package com.solvalio.pdfViewer.operators;

import com.solvalio.pdf.util.ValueUtil;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.Stack;

public class ClipPathOperator extends Operator {
	private GeneralPath path;
	private String fillRule;

	public ClipPathOperator(GeneralPath path, String fillRule) {
		this.path = path;
		this.fillRule = fillRule;
		if (ValueUtil.equalsAsText(fillRule, "W")) {
			path.setWindingRule(GeneralPath.WIND_NON_ZERO);
		} else  {
			path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
		}
	}
	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g2d) {
		g2d.clip(path);
	}

}

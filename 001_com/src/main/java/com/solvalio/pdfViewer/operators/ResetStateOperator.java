package com.solvalio.pdfViewer.operators;

import java.awt.Graphics2D;
import java.util.Stack;

/**
 * Zeroes line and text position; clip and line width stay.
 */
public class ResetStateOperator extends Operator {

	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g2d) {
		gs.reset();
	}

}

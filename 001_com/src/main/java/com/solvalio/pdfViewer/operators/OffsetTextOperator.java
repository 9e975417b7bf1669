/*
 * Moves the line start by a fixed offset and sets the text position to the new line start, so
 * later text begins there.
 */
package com.solvalio.pdfViewer.operators;

import java.awt.Graphics2D;
import java.util.Stack;

public class OffsetTextOperator extends Operator {
	private double offsetX;
	private double offsetY;

	public OffsetTextOperator(double offsetX, double offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g) {
		gs.moveLineX(offsetX);
		gs.moveLineY(offsetY);
		gs.setTextX(gs.getLineX());
		gs.setTextY(gs.getLineY());
	}

}

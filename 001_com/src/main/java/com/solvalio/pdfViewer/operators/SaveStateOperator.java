/*
 * Pushes a copy of the current positions and Graphics2D clip for a later restore operator to pop.
 */
package com.solvalio.pdfViewer.operators;

import java.awt.Graphics2D;
import java.util.Stack;

public class SaveStateOperator extends Operator {

	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g2d) {
		GraphicsState newState = new GraphicsState(gs, g2d.getClip());
		graphicStack.push(newState);
	}

}

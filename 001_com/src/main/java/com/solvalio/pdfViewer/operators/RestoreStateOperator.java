/*
 * Pops the last saved state into the current one and sets the Graphics2D clip from it. An empty
 * stack changes nothing.
 */
package com.solvalio.pdfViewer.operators;

import java.awt.Graphics2D;
import java.util.Stack;

public class RestoreStateOperator extends Operator {

	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g2d) {
		if (graphicStack.size() > 0) {
			GraphicsState prev = (GraphicsState) graphicStack.pop();
			gs.copyFrom(prev, true);
			g2d.setClip(gs.getClip());
		}
	}

}

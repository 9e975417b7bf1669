/*
 * Its apply has an empty body, so it draws nothing and changes no state.
 */
package com.solvalio.pdfViewer.operators;

import java.awt.Graphics2D;
import java.util.Stack;

public class NoOpOperator extends Operator {

	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g2d) {		
	}

}

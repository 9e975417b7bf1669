/*
 * Holds one number read through getValue. Its apply has an empty body, so running it in a list
 * draws nothing and changes no state.
 */
package com.solvalio.pdfViewer.operators;

import java.awt.Graphics2D;
import java.util.Stack;

public class ValueOperator extends Operator {
	private double value;

	public ValueOperator(double value) {
		this.value = value;
	}

	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g) {
	}
	
	public double getValue() {
		return value;
	}

}

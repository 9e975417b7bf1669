/*
 * Groups operators and runs them in insertion order. Each gets the same state, stack and
 * Graphics2D, so changes made by one are seen by the next.
 */
package com.solvalio.pdfViewer.operators;

import java.awt.Graphics2D;
import java.util.Stack;
import java.util.Vector;

public class OperatorList extends Operator {
	private Vector operations = new Vector();

	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g2d) {
		for (int i = 0; i < operations.size(); i++) {
			Operator op = (Operator) operations.get(i);
			op.apply(gs, graphicStack, g2d);
		}
	}

	public void add(Operator operator) {
		operations.add(operator);
	}

	public int size() {
		return operations.size();
	}

}

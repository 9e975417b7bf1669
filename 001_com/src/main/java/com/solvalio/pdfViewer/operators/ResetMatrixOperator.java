package com.solvalio.pdfViewer.operators;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Stack;

public class ResetMatrixOperator extends Operator {
	private AffineTransform matrix;
	
	public ResetMatrixOperator(AffineTransform matrix) {
		this.matrix = matrix;
	}

	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g2d) {
		// Same as reset state: zeroes line and text position.
		gs.reset();
	}

}

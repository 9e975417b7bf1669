package com.solvalio.pdfViewer.operators;

import com.solvalio.pdfViewer.content.FormData;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.Stack;
import java.util.Vector;

public class FormOperator extends Operator {
	FormData form;
	private AffineTransform matrix;
	
	public FormOperator(FormData form, AffineTransform transform, float pageHeight) {
		this.form = form;
		// Undo the form's own flip (it was read with the bounding-box height as its page height),
		// apply the form matrix and the current transform, then flip onto the page.
		matrix = new AffineTransform(1, 0, 0, -1, 0, pageHeight);
		matrix.concatenate(transform);
		if (form.getMatrix() != null)
			matrix.concatenate(form.getMatrix());
		matrix.concatenate(new AffineTransform(1, 0, 0, -1, 0, form.getBBox().getHeight()));
	}

	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g2d) {
		// Children work on a copy of the state; the transform and the clip are restored afterward.
		Shape clip = g2d.getClip();
		GraphicsState newState = new GraphicsState(gs, clip);
		AffineTransform original = g2d.getTransform();
		g2d.transform(matrix);		
		
		Vector v = form.getObjects();
		for (int i = 0; i < v.size(); i++) {
			Operator op = (Operator) v.elementAt(i);
			op.apply(newState, graphicStack, g2d);
		}
		
		g2d.setTransform(original);
		g2d.setClip(clip);
	}

}

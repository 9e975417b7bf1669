/*
 * Draws one string in text-matrix space using the captured fill color. It passes the string to
 * TextCollector, advances the text x position by the rendered width, and then restores the
 * transform.
 */
package com.solvalio.pdfViewer.operators;

import com.solvalio.pdf.view.TextCollector;
import com.solvalio.pdfViewer.content.TextState;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Stack;

public class ShowTextOperator extends Operator {
	private char[] text;
	private Color color;
	private TextState textState;
	
	public ShowTextOperator(char[] text, com.solvalio.pdfViewer.content.GraphicsState contentGS) {
		this.text = text;
		color = contentGS.getFillColor();
		textState = contentGS.getTextState();
	}

	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g2d) {
		AffineTransform origTransform = g2d.getTransform();
		g2d.transform(textState.getTextMatrix());
		// render mode 3 (such as OCR text) draws nothing
		g2d.setColor(textState.getRenderMode() == 3 ? new Color(0, true) : color);
		// Collection runs before render, so it sees the text x position from before this string's
		// advance.
		TextCollector.add(g2d, text, gs, textState);
		
		gs.advanceTextX(textState.getFont().render(text, g2d, gs, textState));
		g2d.setTransform(origTransform);
	}

}

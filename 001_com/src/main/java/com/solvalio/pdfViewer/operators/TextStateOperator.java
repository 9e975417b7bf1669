/*
 * Starts a new text line: it moves the line y position by the text state's leading, then sets the
 * text position to the new line start.
 */
package com.solvalio.pdfViewer.operators;

import com.solvalio.pdfViewer.content.TextState;

import java.awt.Graphics2D;
import java.util.Stack;

public class TextStateOperator extends Operator {
	private TextState textState;
	
	public TextStateOperator(TextState textState) {
		this.textState = textState;
	}

	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g) {
		gs.moveLineY(textState.getLeading());
		gs.setTextY(gs.getLineY());
		gs.setTextX(gs.getLineX());
	}

}

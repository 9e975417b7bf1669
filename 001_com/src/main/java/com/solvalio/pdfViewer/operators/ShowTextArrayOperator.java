/*
 * Draws a text array in text-matrix space. Each string is collected, rendered, and advances the
 * text x position by the width the font's render returns. Each number moves that position without
 * drawing. The fill color and text state are captured at construction, and the Graphics2D
 * transform is restored afterward.
 */
package com.solvalio.pdfViewer.operators;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.syntax.PdfArray;
import com.solvalio.pdf.syntax.PdfObject;
import com.solvalio.pdf.syntax.PdfString;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdf.view.TextCollector;
import com.solvalio.pdfViewer.content.TextState;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Stack;
import java.util.Vector;

public class ShowTextArrayOperator extends Operator {

	private Vector elements = new Vector();
	private Color color;
	private TextState textState;
	
	/**
	 * The elements are copied into a private vector, so later changes to the array's membership do
	 * not alter what is drawn.
	 */
	public ShowTextArrayOperator(PdfArray data, com.solvalio.pdfViewer.content.GraphicsState contentGS) throws PDFException {
		color = contentGS.getFillColor();
		textState = contentGS.getTextState();
		
		for (int i = 0; i < data.size(); i++) {
			PdfObject element = data.get(i);
			elements.addElement(element);
		}		
	}

	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g2d) {
		AffineTransform origTransform = g2d.getTransform();
		g2d.transform(textState.getTextMatrix());
		// render mode 3 (such as OCR text) draws nothing
		g2d.setColor(textState.getRenderMode() == 3 ? new Color(0, true) : color);

		for (int i = 0; i < elements.size(); i++) {
			PdfObject element = (PdfObject) elements.get(i);
			if (element instanceof PdfString) {
				PdfString text = (PdfString) element;
				TextCollector.add(g2d, text.getChars(), gs, textState);
				gs.advanceTextX(textState.getFont().render(text.getChars(), g2d, gs, textState));
			} else {
				// element is a pdf number
				double value = ValueUtil.toDouble(element);
				// A number is in thousandths of the font size and moves left when positive: 250 at
				// size 12 gives -0.25 × 12 = -3.
				value = -(value / 1000.0);
				gs.advanceTextX(value * textState.getFont().getSize());
			}
		}				
				
		g2d.setTransform(origTransform);
	}

}

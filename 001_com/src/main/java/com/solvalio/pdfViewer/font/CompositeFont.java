/*
 * Renders text with a composite font by handing all drawing to its first descendant font; it keeps
 * only a size and has no encoding of its own.
 */
package com.solvalio.pdfViewer.font;

import com.solvalio.pdfViewer.content.TextState;
import com.solvalio.pdfViewer.operators.GraphicsState;

import java.awt.Graphics2D;

public class CompositeFont extends PdfFont {

	private PdfFont[] descendants;
	private double size;

	public CompositeFont(String name, double size, PdfFont[] descendants) {
		super(name, null);
		this.size = size;
		this.descendants = descendants;
	}

	public double getSize() {
		return size;
	}

	public double render(char[] pdfChars, Graphics2D g, GraphicsState gs, TextState ts) {
		// Only descendants[0] is ever used, so an empty array throws here.
		return descendants[0].render(pdfChars, g, gs, ts);
	}
}

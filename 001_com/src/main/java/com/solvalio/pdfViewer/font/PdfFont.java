/*
 * Base for the renderable fonts: it holds the name, encoding, descriptor and width data that
 * subclasses read, and scales PDF widths (thousandths of text space) by the subclass's getSize.
 * Subclasses draw a char array in render and return its total advance.
 */
package com.solvalio.pdfViewer.font;

import com.solvalio.pdfViewer.content.TextState;
import com.solvalio.pdfViewer.font.data.Encoding;
import com.solvalio.pdfViewer.operators.GraphicsState;

import java.awt.Graphics2D;

public abstract class PdfFont {
	protected double[] glyphWidths;
	protected int firstChar;
	protected int lastChar;
	protected Encoding encoding;
	/**
	 * -1 means no fixed width has been set; subclasses test for exactly this value.
	 */
	protected double fixedWidth = -1;
	protected FontDescriptor descriptor;
	protected String name;

	protected PdfFont(String origName, Encoding encoding) {
		this.encoding = encoding;
		this.name = origName;
	}

	public String getName() {
		return name;
	}

	public void setWidths(int offset, int max, int[] sizeArray) {

		this.firstChar = offset;
		this.lastChar = max;

		if (sizeArray != null) {
			glyphWidths = new double[sizeArray.length];

			for (int i = 0; i < sizeArray.length; i++) {
				// Entry i holds the width of code firstChar + i, scaled per thousand by the size;
				// for example, 500 at size 12 gives 6.
				glyphWidths[i] = sizeArray[i] * getSize() / 1000;
			}
		}
	}

	public void setFixedWidth(int width) {
		this.fixedWidth = width * getSize() / 1000;
	}

	public void setDescriptor(FontDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public abstract double render(char[] chars, Graphics2D g2,
			GraphicsState state, TextState textState);

	public abstract double getSize();
}

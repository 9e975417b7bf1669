/*
 * Draws text from one embedded font program by filling each glyph outline and moving the pen along
 * the baseline, and returns the total advance. Codes pass through the optional encoding to pick
 * glyphs, while widths come from the inherited width table keyed by the original codes.
 */
package com.solvalio.pdfViewer.font;

import com.solvalio.pdfViewer.content.TextState;
import com.solvalio.pdfViewer.font.data.Encoding;
import com.solvalio.pdfViewer.font.data.EmbeddedFontFile;
import com.solvalio.pdfViewer.font.core.Glyph;
import com.solvalio.pdfViewer.operators.GraphicsState;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class SimpleFont extends PdfFont {

	protected EmbeddedFontFile program;
	private double size;

	public SimpleFont(EmbeddedFontFile program, double size, String name, Encoding encoding) {
		super(name, encoding);
		this.program = program;
		this.size = size;
	}

	/**
	 * Prefers the width table when the code lies in firstChar..lastChar, e.g. firstChar 32 and
	 * code 65 read glyphWidths[33]; otherwise it uses fixedWidth unless that is -1, and else the
	 * glyph's own width.
	 */
	public double getCharWidth(char pdfChar, double stdWidth) {
		if (glyphWidths != null && pdfChar >= firstChar && pdfChar <= lastChar) {
			return glyphWidths[pdfChar - firstChar];
		} else if (fixedWidth != -1) {
			return fixedWidth;
		} else {
			return stdWidth;
		}
	}

	public double getSize() {
		return size;
	}

	public double render(char[] pdfChars, Graphics2D g, GraphicsState gs, TextState ts) {
		AffineTransform at = new AffineTransform();
		at.translate(gs.getTextX(), gs.getTextY());
		// Maps font units to text size and flips y, since outlines grow upward while Graphics2D y
		// grows downward; size 12 at 1000 units per em scales by 0.012.
		at.scale(size / program.getUnitsPerEm(), -size / program.getUnitsPerEm());

		double width = 0;
		// glyphs are drawn from the substituted chars, widths are looked up by the original codes
		char[] glyphChars = substituteChars(pdfChars);
		for (int i = 0; i < glyphChars.length; i++) {
			try {
				Glyph glyph = program.getGlyph(glyphChars[i]);

				GeneralPath path = (GeneralPath) glyph.getPath().clone();
				path.transform(at);
				g.fill(path);
				double glyphWidth = size * glyph.getAdvance() / program.getUnitsPerEm();

				double charWidth = getCharWidth(pdfChars[i], glyphWidth);
				double advance = (charWidth + ts.getCharSpacing());
				if (glyphChars[i] == ' ') {
					advance += ts.getWordSpacing();
				}
				// Horizontal scale also multiplies the spacing, e.g. width 6, char spacing 1 and
				// scale 0.5 give an advance of 3.5.
				advance = advance * ts.getHorizontalScale();
				width += advance;

				// at is already scaled, so the advance is converted back to font units; with size
				// 12 and 1000 units per em, an advance of 6 moves 500.
				at.translate(advance * program.getUnitsPerEm() / size, 0);
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}

		return width;
	}

	public char[] substituteChars(char[] pdfChars) {
		return encoding == null ? (pdfChars) : encoding.substituteChars(pdfChars);
	}
}

/*
 * Draws text with an AWT font after translating codes through the encoding, and places each glyph
 * at the advance the PDF widths call for rather than the font's own. Each width comes from the
 * inherited width table, then a fixed width, then the glyph metrics, in that order.
 */
package com.solvalio.pdfViewer.font;

import com.solvalio.pdfViewer.content.TextState;
import com.solvalio.pdfViewer.font.data.Encoding;
import com.solvalio.pdfViewer.operators.GraphicsState;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.Point2D;

public class SystemFont extends PdfFont {

	private Font font;

	public SystemFont(Font font, String name, Encoding encoding) {
		super(name, encoding);

		this.font = font;
	}

	public double render(char[] chars, Graphics2D g2, GraphicsState state,
			TextState textState) {

		g2.setFont(font);
		FontRenderContext frc = g2.getFontRenderContext();

		char ch[] = encoding.translate(chars);

		GlyphVector vector = font.createGlyphVector(frc, ch);

		double pdfWidth = 0;

		for (int i = 0; i < ch.length; i++) {

			Point2D point = vector.getGlyphPosition(i);
			point.setLocation(pdfWidth, point.getY());

			vector.setGlyphPosition(i, point);

			GlyphMetrics metrics = vector.getGlyphMetrics(i);

			// The width is looked up by the untranslated code to match the PDF widths table, while
			// the space test below uses the translated char.
			double cw = getCharWidth(chars[i], metrics)
					+ textState.getCharSpacing();

			if (ch[i] == 32) {
				cw = cw + textState.getWordSpacing();
			}

			// Horizontal scale also applies to spacing: a width of 6 plus char spacing of 1 at
			// scale 0.5 adds 3.5.
			cw = cw * textState.getHorizontalScale();

			pdfWidth += cw;

		}

		g2.drawGlyphVector(vector, (float) state.getTextX(), (float) state
				.getTextY());

		return pdfWidth;
	}

	public double getCharWidth(char ch, GlyphMetrics metrics) {
		// Codes outside firstChar..lastChar, or past the end of the array, fall through to the
		// next source, so a short widths array causes no index error.
		if (glyphWidths != null && (ch >= firstChar && ch <= lastChar)
				&& ch - firstChar < glyphWidths.length) {
			return glyphWidths[ch - firstChar];
		} else if (fixedWidth != -1) {
			return fixedWidth;
		} else {
			return metrics.getAdvance();
		}
	}


	/**
	 * Appends the code of one two-byte character (as the Identity CMaps give it) to the buffer and
	 * returns the number of input chars used.
	 */
	public static int appendDecodedChar(StringBuffer out, char[] chars, int pos) {
		// For example, chars 0x01 and 0x41 give 0x0141 and return 2. A lone last char is appended
		// unchanged and 1 is returned; a pos at or past the end appends nothing but still returns
		// 1.
		if (pos + 1 < chars.length) {
			out.append((char) ((chars[pos] & 0xFF) << 8 | chars[pos + 1] & 0xFF));
			return 2;
		}
		if (pos < chars.length)
			out.append(chars[pos]);
		return 1;
	}

	public double getSize() {
		return font.getSize2D();
	}

}

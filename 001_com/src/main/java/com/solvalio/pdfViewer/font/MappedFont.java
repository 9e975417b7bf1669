package com.solvalio.pdfViewer.font;

import com.solvalio.pdfViewer.content.TextState;
import com.solvalio.pdfViewer.font.data.EmbeddedFontFile;
import com.solvalio.pdfViewer.operators.GraphicsState;

import java.awt.Graphics2D;

/**
 * A SimpleFont whose character codes can be remapped through cidToGidMap and whose widths come from
 * a CharWidths table.
 */
public class MappedFont extends SimpleFont {
	private StringBuffer cidToGidMap;

	private CharWidths widths;

	public MappedFont(EmbeddedFontFile embeddedFontFile, double size,
			String originalFontName, StringBuffer cidToGidMap) {
		super(embeddedFontFile, size, originalFontName, null);

		this.cidToGidMap = cidToGidMap;
	}

	public void setOffsets(int firstChar, int lastChar, CharWidths widths) {
		this.firstChar = firstChar;
		this.lastChar = lastChar;
		this.widths = widths;
	}

	public char[] substituteChars(char[] chars) {
		if (cidToGidMap != null) {
			return mapChars(chars);
		} else {
			// Without cidToGidMap the same array is returned, not a copy.
			return chars;
		}
	}

	@Override
	public double render(char chars[], Graphics2D g2, GraphicsState state,
			TextState textState) {
		int i = 0;
		StringBuffer ob = new StringBuffer();

		do {
			i += SystemFont.appendDecodedChar(ob, chars, i);

		} while (i < chars.length);

		return super.render(ob.toString().toCharArray(), g2, state, textState);

	}

	private char[] mapChars(char[] chars) {
		char result[] = new char[chars.length];

		for (int i = 0; i < chars.length; i++) {
			// Codes at or past the end of cidToGidMap pass through unchanged; with a 3-char mapping,
			// code 5 stays 5.
			if (chars[i] < cidToGidMap.length()) {
				result[i] = cidToGidMap.charAt(chars[i]);
			} else {
				result[i] = chars[i];
			}
		}
		return result;
	}

	public double getCharWidth(char ch, double def) {
		if (widths == null) {
			if (fixedWidth != -1) {
				return fixedWidth;
			} else {
				return def;
			}
		} else {
			// Width offsets are relative to firstChar, which setOffsets sets along with widths;
			// with firstChar 32, a space reads offset 0.
			return widths.getWidth(ch - firstChar);
		}
	}

}

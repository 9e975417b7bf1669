package com.solvalio.pdfProcess.pageInfo;

import java.awt.Font;

/**
 * Maps Java fonts to the names of the standard 14 PDF Type1 fonts.
 */
public class FontNames {
	/* family (lower case, no spaces) -> base name; bold, italic and bold italic names follow */
	private static final String[][] FAMILIES = {
		{"helvetica", "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique"},
		{"arial", "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique"},
		{"sansserif", "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique"},
		{"dialog", "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique"},
		{"times", "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic"},
		{"timesroman", "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic"},
		{"timesnewroman", "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic"},
		{"serif", "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic"},
		{"courier", "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique"},
		{"couriernew", "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique"},
		{"monospaced", "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique"},
		{"dialoginput", "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique"},
		{"symbol", "Symbol", "Symbol", "Symbol", "Symbol"},
		{"zapfdingbats", "ZapfDingbats", "ZapfDingbats", "ZapfDingbats", "ZapfDingbats"},
	};

	/**
	 * Returns the standard Type1 name for the font's name or family and style, or null when the
	 * font is none of the standard families.
	 */
	public static String resolveName(Font font) {
		String[] keys = {font.getName(), font.getFamily()};
		for (int k = 0; k < keys.length; k++) {
			String key = keys[k].toLowerCase().replace(" ", "").replace("-", "");
			for (int i = 0; i < FAMILIES.length; i++) {
				if (FAMILIES[i][0].equals(key)) {
					return FAMILIES[i][1 + (font.isBold() ? 1 : 0) + (font.isItalic() ? 2 : 0)];
				}
			}
		}
		return null;
	}
}

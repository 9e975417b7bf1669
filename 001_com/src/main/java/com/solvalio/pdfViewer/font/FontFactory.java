/*
 * Resolves a PDF font name to a renderable PdfFont. On first use it builds static tables: the
 * fourteen standard names, each with a bundled resource path and an AWT fallback; an alias table
 * from common name variants to those names; and maps of installed fonts keyed by lower-cased face
 * name and by PostScript name. Installed fonts then replace matching fallbacks. getFont tries the
 * standard table after alias lookup, then the installed fonts with an optional comma style suffix.
 * getFontForFlags skips name lookup and picks Serif or SansSerif from descriptor flag bits.
 */
package com.solvalio.pdfViewer.font;

import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdfViewer.font.data.Encoding;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.HashMap;

public class FontFactory {
	
	 /**
	  * Standard entries keyed by lower-cased name. It also serves as the lazy-initialisation
	  * marker, because getFont calls initFonts only while it is null.
	  */
	 public static HashMap fontsByName;
	 
	 /** aliases of known font names */
	 private static HashMap aliases;
	 
	 /** list of all fonts available on device */
	 private static Font systemFonts[];
	    
	 /** Map containing system fonts, keyed by lowercase font name */
	 private static HashMap fontsByFamily;
	 
	 /** Map containing system fonts, keyed by lowercase postscript font name */
	 private static HashMap fontsByPostScriptName;
	   
	 /**
	  * Generic fallbacks at size 10; callers receive copies made with deriveFont, so this size is
	  * never the one drawn.
	  */
	 private static Font sansSerifFont = new Font("SansSerif", Font.PLAIN, 10);

	 private static Font serifFont = new Font("Serif", Font.PLAIN, 10);

	 private static Font dialogFont = new Font("Dialog", Font.PLAIN, 10);
	 
	 private final static String BOLD_SUFFIX = "bold";
	 private final static String ITALIC_SUFFIX = "italic";
	 private final static String BOLD_ITALIC_SUFFIX = "bolditalic";
	 
	 /**
	  * Bits tested against the PDF font descriptor flags in getFontForFlags: 64 marks italic and 2
	  * marks serif.
	  */
	 private final static int ITALIC_FLAG = 64;
	 private final static int SERIF_FLAG = 2;
	 
	  /**
	   * Lookup ignores case because the name is lower-cased first, but the returned font keeps
	   * originalName. Aliases are applied before the standard lookup, so "Arial,Bold" becomes
	   * "helvetica-bold" and gets that entry's bundled program or fallback.
	   */
	  public static PdfFont getFont(String originalName, float size, Encoding diff) {
		if (fontsByName == null) {
			initFonts();
		}

		String name = originalName.toLowerCase();

		if (aliases.containsKey(name)) {
			name = (String) aliases.get(name);
		}

		StandardFontEntry entry = (StandardFontEntry) fontsByName.get(name);

		if (entry != null) {
			return entry.deriveFont(originalName, size, diff);
		} else {
			// the name isn't one of the 14 default fonts, so try to find it in
			// the system fonts
			int suffix = Font.PLAIN;

			// A suffix after the first comma is stripped only when it is bold, italic or
			// bolditalic. For example, "Verdana,Bold" becomes "verdana" with style BOLD, while
			// "Verdana,Black" is looked up with its comma still in place.
			if (name.indexOf(',') != -1) {

				String suffixName = name.substring(name.indexOf(',') + 1);

				if (ValueUtil.equalsIgnoreCaseText(suffixName, BOLD_SUFFIX)) {
					suffix = Font.BOLD;
				} else if (ValueUtil.equalsIgnoreCaseText(suffixName, ITALIC_SUFFIX)) {
					suffix = Font.ITALIC;
				} else if (ValueUtil.equalsIgnoreCaseText(suffixName, BOLD_ITALIC_SUFFIX)) {
					suffix = Font.BOLD | Font.ITALIC;
				}

				if (suffix != Font.PLAIN) {
					name = name.substring(0, name.indexOf(','));
				}
			}

			// A face-name match is preferred over a PostScript-name match. Either way, the
			// installed font is derived to the parsed style and the requested size, and the
			// encoding is passed on to SystemFont.
			if (fontsByFamily.containsKey(name)) {
				Font systemFont = (Font) fontsByFamily.get(name);

				return new SystemFont(systemFont.deriveFont(suffix, size), originalName, diff);
			} else if (fontsByPostScriptName.containsKey(name)) {

				Font systemFont = (Font) fontsByPostScriptName.get(name);
				return new SystemFont(systemFont.deriveFont(suffix, size), originalName, diff);
			}
		}
		// Null means neither the standard table nor the installed fonts had the name;
		// getFontForFlags is the path that returns a font in every case.
		return null;
	}
	  
	  /**
	   * The name contributes only a comma style suffix and is kept on the result; the face is
	   * always the generic Serif or SansSerif. For example, flags 66 (64 | 2) with "Foo,Bold" give
	   * bold italic Serif, and flags 32 give plain SansSerif.
	   */
	  public static SystemFont getFontForFlags(String fontName, int flags, float size, Encoding diff) {
			int suffix = Font.PLAIN;
			
			if (fontName.indexOf(',') != -1) {

				String suffixName = fontName.substring(fontName.indexOf(',') + 1);

				if (ValueUtil.equalsIgnoreCaseText(suffixName, BOLD_SUFFIX)) {
					suffix = Font.BOLD;
				} else if (ValueUtil.equalsIgnoreCaseText(suffixName, ITALIC_SUFFIX)) {
					suffix = Font.ITALIC;
				} else if (ValueUtil.equalsIgnoreCaseText(suffixName, BOLD_ITALIC_SUFFIX)) {
					suffix = Font.BOLD | Font.ITALIC;
				}
			}
			
			// The italic bit is OR-ed into the style, so it adds to a bold suffix instead of
			// replacing it.
			if ((flags & ITALIC_FLAG) > 0) {
				suffix |= Font.ITALIC;
			}

			// The serif bit selects Serif over SansSerif here; the style itself comes from
			// suffix.
			if ((flags & SERIF_FLAG) > 0) {
				return new SystemFont(serifFont.deriveFont(suffix, size),
						fontName, diff);
			} else {
				return new SystemFont(sansSerifFont.deriveFont(suffix, size),
						fontName, diff);
			}
		}


	/**
	 * Must run before any table is read. Standard entries start with generic fonts so that the
	 * passes below can upgrade them to installed faces.
	 */
	private static void initFonts() {
		fontsByName = new HashMap();

		fontsByName.put("courier", new StandardFontEntry("courier",
				"/fonts/c.pfb", dialogFont));
		fontsByName.put("courier-bold", new StandardFontEntry("courier-bold",
				"/fonts/cb.pfb", dialogFont.deriveFont(Font.BOLD)));
		fontsByName.put("courier-oblique", new StandardFontEntry(
				"courier-oblique", "/fonts/co.pfb", dialogFont
						.deriveFont(Font.ITALIC)));
		fontsByName.put("courier-boldoblique", new StandardFontEntry(
				"courier-boldoblique", "/fonts/cbo.pfb", dialogFont
						.deriveFont(Font.BOLD | Font.ITALIC)));

		fontsByName.put("helvetica", new StandardFontEntry("helvetica",
				"/fonts/a.pfb", sansSerifFont));
		fontsByName.put("helvetica-bold", new StandardFontEntry(
				"helvetica-bold", "/fonts/ab.pfb", sansSerifFont
						.deriveFont(Font.BOLD)));
		fontsByName.put("helvetica-oblique", new StandardFontEntry(
				"helvetica-oblique", "/fonts/ao.pfb", sansSerifFont
						.deriveFont(Font.ITALIC)));
		fontsByName.put("helvetica-boldoblique", new StandardFontEntry(
				"helvetica-boldoblique", "/fonts/abo.pfb", sansSerifFont
						.deriveFont(Font.BOLD | Font.ITALIC)));

		fontsByName.put("times-roman", new StandardFontEntry("times-roman",
				"/fonts/tr.pfb", serifFont));
		fontsByName.put("times-bold", new StandardFontEntry("times-bold",
				"/fonts/tb.pfb", serifFont.deriveFont(Font.BOLD)));
		fontsByName.put("times-italic", new StandardFontEntry("times-italic",
				"/fonts/ti.pfb", serifFont.deriveFont(Font.ITALIC)));
		fontsByName.put("times-bolditalic", new StandardFontEntry(
				"times-bolditalic", "/fonts/tbi.pfb", serifFont
						.deriveFont(Font.BOLD | Font.ITALIC)));

		fontsByName.put("symbol", new StandardFontEntry("symbol",
				"/fonts/sy.pfb", sansSerifFont));

		fontsByName.put("zapfdingbats", new StandardFontEntry("zapfdingbats",
				"/fonts/zd.pfb", sansSerifFont));

		// Keys are lower-cased names, including comma forms, and each target must be a key of
		// fontsByName, since the upgrade loop below calls setFont directly on the entry it looks
		// up.
		aliases = new HashMap();

		aliases.put("timesnewroman", "times-roman");
		aliases.put("timesnewromanps", "times-roman");
		aliases.put("timesnewromanpsmt", "times-roman");

		aliases.put("timesnewroman-bold", "times-bold");
		aliases.put("timesnewroman,bold", "times-bold");
		aliases.put("timesnewromanps-bold", "times-bold");
		aliases.put("timesnewromanps-boldmt", "times-bold");

		aliases.put("timesnewroman-italic", "times-italic");
		aliases.put("timesnewroman,italic", "times-italic");
		aliases.put("timesnewromanps-italic", "times-italic");
		aliases.put("timesnewromanps-italicmt", "times-italic");

		aliases.put("timesnewroman-bolditalic", "times-bolditalic");
		aliases.put("timesnewroman,bolditalic", "times-bolditalic");
		aliases.put("timesnewromanps-bolditalic", "times-bolditalic");
		aliases.put("timesnewromanps-bolditalicmt", "times-bolditalic");

		aliases.put("arial", "helvetica");
		aliases.put("arialmt", "helvetica");

		aliases.put("helvetica,bold", "helvetica-bold");
		aliases.put("arial-bold", "helvetica-bold");
		aliases.put("arial,bold", "helvetica-bold");
		aliases.put("arial-boldmt", "helvetica-bold");

		aliases.put("helvetica-italic", "helvetica-oblique");
		aliases.put("helvetica,italic", "helvetica-oblique");
		aliases.put("arial-italic", "helvetica-oblique");
		aliases.put("arial,italic", "helvetica-oblique");
		aliases.put("arial-italicmt", "helvetica-oblique");

		aliases.put("helvetica-bolditalic", "helvetica-boldoblique");
		aliases.put("helvetica,bolditalic", "helvetica-boldoblique");
		aliases.put("arial-bolditalic", "helvetica-boldoblique");
		aliases.put("arial,bolditalic", "helvetica-boldoblique");
		aliases.put("arial-bolditalicmt", "helvetica-boldoblique");

		aliases.put("couriernew", "courier");
		aliases.put("couriernewpsmt", "courier");

		aliases.put("courier,bold", "courier-bold");
		aliases.put("couriernew-bold", "courier-bold");
		aliases.put("couriernew,bold", "courier-bold");
		aliases.put("couriernewps-boldmt", "courier-bold");

		aliases.put("courier,italic", "courier-oblique");
		aliases.put("couriernew-italic", "courier-oblique");
		aliases.put("couriernew,italic", "courier-oblique");
		aliases.put("couriernewps-italicmt", "courier-oblique");

		aliases.put("courier,bolditalic", "courier-boldoblique");
		aliases.put("couriernew-bolditalic", "courier-boldoblique");
		aliases.put("couriernew,bolditalic", "courier-boldoblique");
		aliases.put("couriernewps-bolditalicmt", "courier-boldoblique");

		// load system fonts
	    systemFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
	    
	    fontsByFamily = new HashMap();
	    fontsByPostScriptName = new HashMap();
	    
	    // When two installed faces lower-case to the same key, the later one in the array replaces
	    // the earlier.
	    for (int i = 0; i < systemFonts.length; i++) {
			fontsByFamily.put(systemFonts[i].getFontName().toLowerCase(), systemFonts[i]);
			fontsByPostScriptName.put(systemFonts[i].getPSName().toLowerCase(), systemFonts[i]);
	    }

		// Upgrades standard entries in order of precedence: a face name equal to a standard key,
		// then a face name found in the aliases, then a PostScript name found in the aliases. For
		// example, an installed face named Arial reaches the helvetica entry through its alias,
		// and setFont clears the flag that linkStyle checks.
		for (int i = 0; i < systemFonts.length; i++) {
			if (fontsByName.containsKey(systemFonts[i].getFontName().toLowerCase())) {
				((StandardFontEntry) fontsByName.get(systemFonts[i].getFontName().toLowerCase())).setFont(systemFonts[i]);
			}
			else if (aliases.containsKey(systemFonts[i].getFontName().toLowerCase())) {
				 ((StandardFontEntry) fontsByName.get(aliases.get(systemFonts[i].getFontName().toLowerCase())))
				 													.setFont(systemFonts[i]);
			}
			else if (aliases.containsKey(systemFonts[i].getPSName().toLowerCase())) {
				 ((StandardFontEntry) fontsByName.get(aliases.get(systemFonts[i].getPSName().toLowerCase())))
				 													.setFont(systemFonts[i]);
			}
		}		

		// Runs after the upgrade loop, so that where only a regular face is installed, its bold
		// and italic entries get a styled copy of it instead of the generic fallback.
		linkStyle(fontsByName, "courier-bold", "courier", Font.BOLD);
		linkStyle(fontsByName, "helvetica-bold", "helvetica", Font.BOLD);
		linkStyle(fontsByName, "times-bold", "times-roman", Font.BOLD);

		linkStyle(fontsByName, "courier-oblique", "courier", Font.ITALIC);
		linkStyle(fontsByName, "helvetica-oblique", "helvetica", Font.ITALIC);
		linkStyle(fontsByName, "times-italic", "times-roman", Font.ITALIC);

		linkStyle(fontsByName, "courier-boldoblique", "courier", Font.BOLD
				| Font.ITALIC);
		linkStyle(fontsByName, "helvetica-boldoblique", "helvetica", Font.BOLD
				| Font.ITALIC);
		linkStyle(fontsByName, "times-bolditalic", "times-roman", Font.BOLD
				| Font.ITALIC);

	}

	/**
	 * Both names must be keys of entries. The base font is copied with the given style only when
	 * the styled entry still holds its default and the base does not. Because setFont is used, the
	 * styled entry then counts as non-default.
	 */
	private static void linkStyle(HashMap entries, String styledName,
			String serifedName, int style) {
		StandardFontEntry styledEntry = (StandardFontEntry) entries
				.get(styledName);
		StandardFontEntry serifedEntry = (StandardFontEntry) entries
				.get(serifedName);

		if (styledEntry.isUsingDefault() && !serifedEntry.isUsingDefault()) {
			styledEntry.setFont(serifedEntry.getFont().deriveFont(style));
		}
	}

}

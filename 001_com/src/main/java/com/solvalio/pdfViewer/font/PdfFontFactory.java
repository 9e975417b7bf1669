/*
 * Builds PdfFont objects from font dictionaries and caches them by reference and size in one
 * shared instance. getFont checks the cache and the dictionary's /Type, then createFont dispatches
 * on /Subtype. Type3 fonts get their own builder, and Type0 fonts become a CompositeFont of
 * MappedFont descendants. Every other subtype becomes a simple font: an embedded program when one
 * loads, otherwise a FontFactory font chosen by name and then by descriptor flags. The encoding,
 * descriptor and widths are read by helpers that every path shares.
 */
package com.solvalio.pdfViewer.font;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdfViewer.font.data.EmbeddedFontFile;
import com.solvalio.pdfViewer.font.data.Encoding;

import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class PdfFontFactory {
	/**
	 * Created lazily by getInstance. The cache and the Type3 counter live on this one instance, so
	 * reset affects every caller.
	 */
	private static PdfFontFactory instance;

	/**
	 * Keyed by the reference key, a colon and the size, so the same font at sizes 10 and 12 gives
	 * two separate PdfFont objects.
	 */
	private Hashtable fontCache;
	/**
	 * Numbers Type3 fonts that have no name entry; it starts at 1 and reset sets it back to 1.
	 */
	private int type3Counter;

	private static final String TYPE_KEY = "type";
	private static final String SUBTYPE_KEY = "subtype";
	private static final String FONT_VALUE = "font";
	private static final String BASEFONT_KEY = "basefont";
	private static final String FLAGS_KEY = "flags";
	private static final String TRUETYPE_VALUE = "truetype";
	private static final String FIRSTCHAR_KEY = "firstchar";
	private static final String LASTCHAR_KEY = "lastchar";
	private static final String WIDTHS_KEY = "widths";
	private static final String FONTDESCRIPTOR_KEY = "fontdescriptor";
	private static final String MISSINGWIDTH_KEY = "missingwidth";
	private static final String TYPE0_VALUE = "type0";
	private static final String TYPE3_VALUE = "type3";
	private static final String CIDFONTTYPE0_VALUE = "cidfonttype0";
	private static final String CIDFONTTYPE2_VALUE = "cidfonttype2";
	private static final String FONTFILE_KEY = "fontfile";
	private static final String FONTFILE2_KEY = "fontfile2";
	private static final String FONTFILE3_KEY = "fontfile3";

	/**
	 * loadEmbeddedFont chooses one of these from which font-file entry is present; FORMAT_NONE
	 * stays when none is.
	 */
	private static final int FORMAT_NONE = 0;
	private static final int FORMAT_TYPE1 = 1;
	private static final int FORMAT_TYPE1C = 2;
	private static final int FORMAT_TRUETYPE = 3;
	private static final int FORMAT_CID = 4;

	private PdfFontFactory() {
		fontCache = new Hashtable();
		type3Counter = 1;
	}

	public static PdfFontFactory getInstance() {
		if (instance == null) {
			instance = new PdfFontFactory();
		}
		return instance;
	}

	/**
	 * The cache is keyed only by reference and size, so without a reset, fonts built from one
	 * object table would be returned for another table that has the same keys.
	 */
	public void reset() {
		fontCache.clear();
		type3Counter = 1;
	}

	/**
	 * Only indirect references are accepted, because the cache key comes from the reference. The
	 * target must be a dictionary with /Type /Font. A font is cached only after createFont
	 * returns, so a font that throws is rebuilt on the next call.
	 */
	public PdfFont getFont(PdfObject fontObject, double fontSize, Hashtable objects) throws PDFException {
		String fontKey;

		if (fontObject instanceof PdfReference) {
			fontKey = ((PdfReference) fontObject).toKey();

		} else {
			throw new PDFException("Invalid font reference.");
		}

		// The size is appended as a double, so a key K at size 12 is cached as K:12.0.
		String fontSizeKey = new StringBuffer(String.valueOf(fontKey)).append(":").append(fontSize).toString();

		PdfFont currentFont = (PdfFont) fontCache.get(fontSizeKey);
		if (currentFont != null) {
			return currentFont;
		}

		// The font is looked up in the table by the same key rather than through resolveReference,
		// so a key that is absent throws.
		PdfObject oldObject = (PdfObject) objects.get(fontKey);
		if (oldObject == null) {
			throw new PDFException(new StringBuffer().append("Invalid font reference: ").append(fontKey).toString());
		} else if (!(oldObject instanceof PdfDictionary)) {
			throw new PDFException(new StringBuffer().append("Invalid font object: ").append(fontKey).toString());
		}

		PdfDictionary fontDict = (PdfDictionary) oldObject;
		if (!fontDict.get(TYPE_KEY).matchesName(FONT_VALUE)) {
			throw new PDFException(new StringBuffer().append("Invalid XObject (object not a font): ").append(fontKey)
					.toString());

		}

		PdfFont newFont = createFont(fontDict, fontSize, objects);
		fontCache.put(fontSizeKey, newFont);
		return newFont;
	}

	private PdfFont createFont(PdfDictionary fontDict, double fontSize, Hashtable objects) throws PDFException {
		PdfFont fontObj;

		// Bare CIDFontType0 and CIDFontType2 dictionaries are refused; they are only read as
		// descendants of a Type0 font.
		if (fontDict.get(SUBTYPE_KEY).matchesName(TYPE3_VALUE)) {
			fontObj = createType3Font(fontDict, fontSize, objects);
		} else if (fontDict.get(SUBTYPE_KEY).matchesName(TYPE0_VALUE)) {
			fontObj = createCidFont(fontDict, fontSize, objects);
		} else if (fontDict.get(SUBTYPE_KEY).matchesName(CIDFONTTYPE0_VALUE)
				|| fontDict.get(SUBTYPE_KEY).matchesName(CIDFONTTYPE2_VALUE)) {
			throw new PDFException(new StringBuffer().append(fontDict.get(SUBTYPE_KEY)).append(" fonts not supported.")
					.toString());
		} else {
			if (fontDict.get(BASEFONT_KEY) == null) {
				throw new PDFException("Missing base font name.");
			} else if (!(fontDict.get(BASEFONT_KEY) instanceof PdfName)) {
				throw new PDFException("Invalid font descriptor.");
			}

			String baseFont = ((PdfName) fontDict.get(BASEFONT_KEY)).getName();
			Encoding fontEncoding = loadEncoding(baseFont, fontDict, objects);
			FontDescriptor fontDescriptor = null;

			// createDescriptor gives null when the descriptor resolves to null, so a font without
			// one goes straight to the FontFactory branch.
			PdfObject fontDescriptorObject = PdfObjects.resolveReference(fontDict.get(FONTDESCRIPTOR_KEY), objects);
			fontDescriptor = createDescriptor((PdfDictionary) fontDescriptorObject, objects);

			// check for embedded fonts
			EmbeddedFontFile fontFile = null;
			// The embedded program is used only when a font-file entry exists and loads.
			// loadEmbeddedFont returns null for a FontFormatException, and that null drops through
			// to a font by name, then by flags.
			if (fontDescriptor != null
					&& (fontDescriptor.getFontFile() != null || fontDescriptor.getFontFile2() != null || fontDescriptor
							.getFontFile3() != null) && (fontFile = loadEmbeddedFont(fontDescriptor, objects)) != null) {
				String name = fontDict.get(BASEFONT_KEY).toString();
				fontObj = new SimpleFont(fontFile, fontSize, name, fontEncoding);
			} else {
				fontObj = FontFactory.getFont(baseFont, (float) fontSize, fontEncoding);
				if (fontObj == null) {
					int fontFlags = 0;
					if (fontDescriptor != null) {
						fontFlags = fontDescriptor.getFlags();
					}

					fontObj = FontFactory.getFontForFlags(baseFont, fontFlags, (float) fontSize, fontEncoding);
				}
			}

			// The descriptor is set even when it is null. The widths come after it, so
			// /MissingWidth overrides a fixed width that is set here.
			fontObj.setDescriptor(fontDescriptor);

			applyWidths(fontObj, fontDict, fontDescriptor, objects);
		}

		return fontObj;
	}

	/**
	 * Start from the font's built-in encoding: Symbol and ZapfDingbats use their own, and
	 * everything else uses StandardEncoding. A name in /Encoding replaces it outright. A
	 * dictionary starts from the font default, where MonotypeSorts also maps to ZapfDingbats, then
	 * applies /BaseEncoding and then /Differences.
	 */
	private Encoding loadEncoding(String baseFont, PdfDictionary fontDict, Hashtable objects) throws PDFException {
		Encoding fontEncoding = Encoding.forName(ValueUtil.equalsIgnoreCaseText(baseFont, "Symbol") ? "Symbol"
				: ValueUtil.equalsIgnoreCaseText(baseFont, "ZapfDingbats") ? "ZapfDingbats" : "StandardEncoding");

		if (fontDict.get("Encoding") != null) {
			PdfObject encodingObj = fontDict.get("Encoding");

			if (encodingObj instanceof PdfName) {
				fontEncoding = Encoding.forName(((PdfName) encodingObj).getName());
			} else {
				encodingObj = PdfObjects.resolveReference(encodingObj, objects);

				PdfDictionary encodingDict = (PdfDictionary) encodingObj;

				// get the appropriate base encoding
				if (ValueUtil.equalsIgnoreCaseText(baseFont, "Symbol")) {
					fontEncoding = Encoding.forName("Symbol");
				} else if (ValueUtil.equalsIgnoreCaseText(baseFont, "ZapfDingbats")
						|| ValueUtil.equalsIgnoreCaseText(baseFont, "MonotypeSorts")) {
					fontEncoding = Encoding.forName("ZapfDingbats");
				}

				if (encodingDict.get("BaseEncoding") != null) {
					fontEncoding = Encoding.forName(((PdfName) encodingDict.get("BaseEncoding")).getName());
				}

				if (encodingDict.get("Differences") != null) {
					WritableArray differences = (WritableArray) PdfObjects.resolveReference(encodingDict
							.get("Differences"), objects);
					// The differences go onto a clone so that the Encoding returned by forName is
					// left unchanged.
					fontEncoding = (Encoding) fontEncoding.clone();
					applyDifferences(fontEncoding, differences);
				}
			}
		}
		return fontEncoding;
	}

	/**
	 * In a differences array, a number sets the next code and each name takes the following code.
	 * For example, [32 /space /exclam 65 /A] assigns 32, 33 and 65. The character comes from
	 * codesByName, or else from codeForName, and the encoding's name gets a -Delta suffix.
	 */
	private void applyDifferences(Encoding encoding, WritableArray differences) throws PDFException {
		if (differences.size() == 0)
			return;

		int key = ValueUtil.toInt(differences.get(0));

		for (int i = 1; i < differences.size(); i++) {
			PdfObject curObj = differences.get(i);

			if (curObj instanceof PdfNumber) {
				key = ValueUtil.toInt(curObj);
			} else {
				String name = ((PdfName) curObj).getName();

				Integer byName = (Integer) Encoding.codesByName.get(name);
				if (byName != null) {
					encoding.addDifference(key, (char) byName.intValue(), name);
				} else {
					int charCode = Encoding.codeForName(name);
					encoding.addDifference(key, (char) charCode, name);
				}

				key++;
			}
		}

		encoding.setName(new StringBuffer().append(encoding.getName()).append("-Delta").toString());
	}

	/**
	 * /Widths becomes an int array indexed from FirstChar; it stays null when the array is missing
	 * or empty. A descriptor /MissingWidth of -1 means that none was given.
	 */
	private void applyWidths(PdfFont font, PdfDictionary fontDict, FontDescriptor fontDescriptor, Hashtable objects)
			throws PDFException {
		int firstChar = ValueUtil.toInt(fontDict.get(FIRSTCHAR_KEY));
		int lastChar = ValueUtil.toInt(fontDict.get(LASTCHAR_KEY));

		PdfObject oldObject = PdfObjects.resolveReference(fontDict.get(WIDTHS_KEY), objects);
		WritableArray widthsArray = (WritableArray) oldObject;
		int[] widths = null;
		if (widthsArray != null && widthsArray.size() > 0) {
			widths = new int[widthsArray.size()];
			for (int i = 0; i < widthsArray.size(); i++) {
				widths[i] = ValueUtil.toInt(widthsArray.get(i));
			}
		}
		font.setWidths(firstChar, lastChar, widths);
		if (fontDescriptor != null && fontDescriptor.getMissingWidth() != -1) {
			font.setFixedWidth(fontDescriptor.getMissingWidth());
		}
	}

	/**
	 * Checks FontFile (Type1), then FontFile2 (TrueType), then FontFile3, whose /Subtype decides
	 * between Type1 and Type1C. A later entry replaces an earlier one. Any other FontFile3
	 * subtype, and a descriptor with no font file, throw.
	 */
	private EmbeddedFontFile loadEmbeddedFont(FontDescriptor fontDescriptor, Hashtable objects) throws PDFException {
		int fontFormat = FORMAT_NONE;
		WritableStream fontStream = null;
		String fontSubType = "";

		if (fontDescriptor.getFontFile() != null) {
			fontStream = (WritableStream) PdfObjects.resolveReference(fontDescriptor.getFontFile(), objects);
			fontFormat = FORMAT_TYPE1;
			fontSubType = "Type1";
		}
		if (fontDescriptor.getFontFile2() != null) {
			fontStream = (WritableStream) PdfObjects.resolveReference(fontDescriptor.getFontFile2(), objects);
			fontFormat = FORMAT_TRUETYPE;
			fontSubType = "TrueType";
		}
		if (fontDescriptor.getFontFile3() != null) {
			fontStream = (WritableStream) PdfObjects.resolveReference(fontDescriptor.getFontFile3(), objects);
			fontSubType = ((PdfName) fontStream.get(SUBTYPE_KEY)).getName();
			if (fontStream.get(SUBTYPE_KEY).matchesName("Type1") || fontStream.get(SUBTYPE_KEY).matchesName("MMType1")) {
				fontFormat = FORMAT_TYPE1;
			} else if (fontStream.get(SUBTYPE_KEY).matchesName("Type1C")) {
				fontFormat = FORMAT_TYPE1C;
			} else {
				throw new PDFException(new StringBuffer().append("Unable to handle ").append(
						((PdfName) fontStream.get(SUBTYPE_KEY)).getName()).append(" fonts.").toString());
			}
		}

		if (fontStream == null) {
			throw new PDFException("Missing embedded font program.");
		}

		byte[] fontData = fontStream.decode();
		EmbeddedFontFile fontFile;

		ByteArrayInputStream programStream = new ByteArrayInputStream(fontData);

		try {
			if (fontFormat == FORMAT_TRUETYPE) {
				int length1 = ValueUtil.toInt(fontStream.get("Length1"));
				fontFile = new EmbeddedFontFile(programStream, length1);
			} else if (fontFormat == FORMAT_TYPE1 || fontFormat == FORMAT_TYPE1C) {
				// /Length is used when present; otherwise the lengths are summed, so Length1 1000,
				// Length2 5000 and Length3 512 give 6512.
				int totalLength = 0;
				if (fontStream.get("Length") != null) {
					totalLength = ValueUtil.toInt(fontStream.get("Length"));
				} else {
					if (fontStream.get("Length1") != null) {
						totalLength = ValueUtil.toInt(fontStream.get("Length1"));
					}
					if (fontStream.get("Length2") != null) {
						totalLength += ValueUtil.toInt(fontStream.get("Length2"));
					}
					if (fontStream.get("Length3") != null) {
						totalLength += ValueUtil.toInt(fontStream.get("Length3"));
					}
				}

				if (ValueUtil.equalsIgnoreCaseText(fontSubType, "MMType1")) {
					fontFile = new EmbeddedFontFile(programStream, totalLength, true);
				} else {
					fontFile = new EmbeddedFontFile(programStream, totalLength);
				}
			} else {
				throw new PDFException("Unsupported font format.");
			}
		} catch (IOException e) {
			throw new PDFException("Error creating embedded font.");
		} catch (FontFormatException e) {
			return null;
		} catch (Throwable e) {
			throw new PDFException("Error creating embedded font.");
		}

		return fontFile;
	}

	/**
	 * Each descendant becomes a MappedFont built from its embedded program, its CMap, its
	 * CIDToGIDMap and its widths, and all of them are joined into one CompositeFont. There is no
	 * system-font fallback here, so a descendant with no embedded program throws.
	 */
	private PdfFont createCidFont(PdfDictionary fontDict, double fontSize, Hashtable objects) throws PDFException {
		String baseFont = ((PdfName) fontDict.get(BASEFONT_KEY)).getName();

		PdfObject oldObject = PdfObjects.resolveReference(fontDict.get("DescendantFonts"), objects);
		WritableArray descendantFonts = (WritableArray) oldObject;
		int numFonts = descendantFonts.size();
		WritableArray[] dw2Arrays = new WritableArray[numFonts];
		WritableArray[] w2Arrays = new WritableArray[numFonts];
		// default width carries over to later descendants that have no DW entry
		int defaultWidth = 0;
		CharWidths widthsArray = null;
		String[] fontNames = new String[numFonts];
		MappedFont[] fonts = new MappedFont[numFonts];

		for (int i = 0; i < numFonts; i++) {
			oldObject = PdfObjects.resolveReference(descendantFonts.get(i), objects);
			PdfDictionary oFont = (PdfDictionary) oldObject;

			// Only the first descendant keeps its /BaseFont; the others are named descFont1,
			// descFont2 and so on.
			if (i == 0 && oFont.get("BaseFont") != null) {
				fontNames[i] = ((PdfName) oFont.get("BaseFont")).getName();
			} else {
				fontNames[i] = new StringBuffer().append("descFont").append(i).toString();
			}

			if (oFont.get("DW") != null) {
				defaultWidth = ValueUtil.toInt(oFont.get("DW"));
			}

			if (oFont.get("DW2") != null) {
				oldObject = PdfObjects.resolveReference(oFont.get("DW2"), objects);
				dw2Arrays[i] = (WritableArray) oldObject;
			}

			if (oFont.get("W") != null) {
				oldObject = PdfObjects.resolveReference(oFont.get("W"), objects);
				// /W is parsed with the default width in force at that point, and the result is
				// kept for later descendants that have no /W.
				widthsArray = parseWidths((WritableArray) oldObject, defaultWidth, fontSize);
			}

			if (oFont.get("W2") != null) {
				oldObject = PdfObjects.resolveReference(oFont.get("W2"), objects);
				w2Arrays[i] = (WritableArray) oldObject;
			}

			if (oFont.get("FontDescriptor") == null) {
				throw new PDFException("Missing FontDescriptor in Type0 font.");
			}

			oldObject = PdfObjects.resolveReference(oFont.get("FontDescriptor"), objects);
			PdfDictionary descriptorDict = (PdfDictionary) oldObject;

			int flags = 0;
			if (descriptorDict.get("Flags") != null) {
				flags = ValueUtil.toInt(descriptorDict.get("Flags"));
			}

			StringBuffer cidToGidMap = null;

			cidToGidMap = parseCidToGidMap(oFont, objects);

			FontDescriptor fontDescriptor = createDescriptor(descriptorDict, objects);

			EmbeddedFontFile fontFile = loadEmbeddedFont(fontDescriptor, objects);

			// load CMap
			try {
				PdfObject encodingObj = fontDict.get("Encoding");
				if (encodingObj instanceof PdfName) {
					// try to load encoding
					String encodingName = ((PdfName) encodingObj).getName();
					// A named CMap is read from the classpath resource /cmaps/ plus the name, for
					// example /cmaps/Identity-H.
					InputStream cmapStream = this.getClass().getResourceAsStream(
							new StringBuffer().append("/cmaps/").append(encodingName).toString());
					fontFile.load(cmapStream);
					cmapStream.close();
				} else {
					// parse embedded encoding
					WritableStream fontStream = (WritableStream) PdfObjects.resolveReference(encodingObj, objects);
					fontFile.load(new ByteArrayInputStream(fontStream.decode()));
				}
			} catch (Exception exp) {
				throw new PDFException(new StringBuffer().append("Error loading CID font: ").append(exp.getMessage())
						.toString());
			}

			fonts[i] = new MappedFont(fontFile, fontSize, fontNames[i], cidToGidMap);
			// The descriptor's MissingWidth takes precedence over the DW default width.
			if (descriptorDict.get(MISSINGWIDTH_KEY) != null) {
				fonts[i].setFixedWidth(ValueUtil.toInt(descriptorDict.get(MISSINGWIDTH_KEY)));
			} else {
				fonts[i].setFixedWidth(defaultWidth);
			}
			fonts[i].setOffsets(0, 255, widthsArray);
		}

		return new CompositeFont(baseFont, fontSize, fonts);
	}

	/**
	 * /W mixes two forms: a code followed by an array sets consecutive codes, and first last width
	 * sets a range. So [1 [500 600] 10 12 250] sets 1 to 500, 2 to 600, and 10 through 12 to 250.
	 * Codes outside 0 to 65535 are skipped or clamped, and an incomplete tail ends the loop.
	 */
	private CharWidths parseWidths(WritableArray wArray, int defaultWidth, double scale) {
		int charCode;
		int i = 0;

		CharWidths widthsArray = new CharWidths(scale, defaultWidth);

		while (i + 1 < wArray.size()) {
			charCode = ValueUtil.toInt(wArray.get(i));

			if ((wArray.get(i + 1) instanceof WritableArray)) {
				WritableArray widthsAry = (WritableArray) wArray.get(i + 1);
				int c = charCode;
				for (int j = 0; j < widthsAry.size(); j++) {
					long code = (long) c + j;
					if (code < 0 || code > Character.MAX_VALUE) {
						continue;
					}
					widthsArray.setWidth((int) code, ValueUtil.toInt(widthsAry.get(j)));
				}
				i = i + 2;
			} else {
				if (i + 2 >= wArray.size()) {
					break;
				}
				int fromChar = Math.max(charCode, 0);
				charCode = Math.min(ValueUtil.toInt(wArray.get(i + 1)), (int) Character.MAX_VALUE);
				int width = ValueUtil.toInt(wArray.get(i + 2));
				for (int k = fromChar; k <= charCode; k++) {
					widthsArray.setWidth(k, width);
				}

				i = i + 3;
			}
		}
		return widthsArray;
	}

	/**
	 * The stream holds one big-endian two-byte glyph id per CID, so char i of the buffer is the
	 * glyph for CID i; bytes 00 05 give glyph 5. A name such as /Identity returns null.
	 */
	private StringBuffer parseCidToGidMap(PdfDictionary fontDesc, Hashtable objects) throws PDFException {
		PdfObject oldObject = null;
		StringBuffer cidToGidMap = null;
		if (fontDesc.get("CIDToGIDMap") instanceof PdfReference) {
			WritableStream fontStream = (WritableStream) PdfObjects.resolveReference(fontDesc.get("CIDToGIDMap"),
					objects);
			cidToGidMap = new StringBuffer();

			byte[] data = fontStream.decode();
			for (int i = 0; i < data.length; i += 2) {
				cidToGidMap.append((char) (((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF)));
			}
		}
		return cidToGidMap;
	}

	/**
	 * Uses the dictionary's name entry when present. Otherwise the name is Type3- plus the
	 * counter, which then advances, so unnamed fonts become Type3-1, Type3-2 and so on. Widths are
	 * applied with no descriptor.
	 */
	private PdfFont createType3Font(PdfDictionary fontDict, double fontSize, Hashtable objects) throws PDFException {
		String baseFont = new StringBuffer("Type3-").append(type3Counter).toString();
		if (fontDict.get("name") != null) {
			baseFont = ((PdfName) fontDict.get("name")).getName();
		} else {
			type3Counter++;
		}

		Encoding fontEncoding = loadEncoding(baseFont, fontDict, objects);

		PdfDictionary charProcs = (PdfDictionary) PdfObjects.resolveReference(fontDict.get("charprocs"), objects);

		PdfFont fontObj = new Type3Font(fontDict, baseFont, fontEncoding, fontSize, objects);
		applyWidths(fontObj, fontDict, null, objects);
		return fontObj;
	}

	private FontDescriptor createDescriptor(PdfDictionary fontDict, Hashtable objects) throws PDFException {
		if (fontDict != null) {
			FontDescriptor fd = new FontDescriptor();
			fd.load(fontDict, objects);
			return fd;
		} else {
			return null;
		}
	}

	/**
	 * Helvetica at 10 points with StandardEncoding, built once when the class initialises.
	 */
	private static final PdfFont DEFAULT_FONT = FontFactory.getFont("Helvetica", 10f, Encoding
			.forName("StandardEncoding"));

	public static final PdfFont getDefaultFont() {
		return DEFAULT_FONT;
	}
}

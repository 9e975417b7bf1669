/*
 * Reads the metrics and embedded font program streams of a PDF font descriptor dictionary into
 * fields that callers then read or overwrite through getters and setters. load fills every field
 * in one pass, with numeric entries going through readInt, so an absent number becomes -1 rather
 * than zero. A missing bounding box raises PDFException. The font name must be a name object, and
 * the three font files are resolved through the shared objects table before being stored.
 */
package com.solvalio.pdfViewer.font;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.ValueUtil;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class FontDescriptor {
	/**
	 * the maximum height above the baseline	
	 */
	private int ascent;
	/**
	 * the minimum height below the baseline	
	 */
	private int descent;
	/**
	 * the height above the baseline of capital letters	
	 */
	private int capHeight;
	private int flags;
	/**
	 * Built from the [llx lly urx ury] array as an origin plus width and height, e.g. [-10 -200
	 * 1000 900] becomes x -10, y -200, width 1010, height 1100.
	 */
	private Rectangle fontBBox;
	private String fontName;
	/**
	 * The boldness of the font	
	 */
	private int stemV;
	private int stemH;
	/**
	 * extra spacing between lines	
	 */
	private int leading;
	private int italicAngle;
	private int maxWidth;
	private int missingWidth;
	private int avgWidth;
	private int xHeight;
	
	private WritableStream fontFile;
	private WritableStream fontFile2;
	private WritableStream fontFile3;

	protected static BufferedImage defaultImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_BGR);

	public FontDescriptor() {
		super();
	}

	/**
	 * Fields are assigned in order with no rollback, so if the bounding-box check or a cast fails,
	 * entries read earlier hold the new values and later fields keep whatever they held before.
	 */
	public void load(PdfDictionary dictionary, Hashtable objects) throws PDFException {
		ascent = readInt(dictionary.get("ascent"));
		descent = readInt(dictionary.get("descent"));

		capHeight = readInt(dictionary.get("capheight"));
		flags = readInt(dictionary.get("flags"));
		
		WritableArray fb = ((WritableArray) dictionary.get("fontbbox"));
		// Checked before the four corners are read, so a missing array surfaces as a PDFException
		// rather than a NullPointerException.
		if (fb == null)
			throw new PDFException("Missing font bbox.");

		fontBBox = new Rectangle(ValueUtil.toInt(fb.get(0)), ValueUtil.toInt(fb.get(1)), ValueUtil.toInt(fb.get(2))
				- ValueUtil.toInt(fb.get(0)), ValueUtil.toInt(fb.get(3)) - ValueUtil.toInt(fb.get(1)));

		// Read directly rather than through readInt, so a missing entry throws
		// NullPointerException and a non-name value throws ClassCastException.
		fontName = ((PdfName) dictionary.get("fontname")).getName();
		
		stemV = readInt(dictionary.get("stemv"));
		stemH = readInt(dictionary.get("stemh"));
		leading = readInt(dictionary.get("leading"));
		italicAngle = readInt(dictionary.get("italicangle"));
		maxWidth = readInt(dictionary.get("maxwidth"));
		missingWidth = readInt(dictionary.get("missingwidth"));
		avgWidth = readInt(dictionary.get("avgwidth"));
		xHeight = readInt(dictionary.get("xheight"));
		
		// Each entry may be an indirect reference, so it is resolved against objects before the
		// cast; anything that does not resolve to a WritableStream fails with ClassCastException.
		fontFile = (WritableStream) PdfObjects.resolveReference(dictionary.get("fontfile"), objects);
		fontFile2 = (WritableStream) PdfObjects.resolveReference(dictionary.get("fontfile2"), objects);
		fontFile3 = (WritableStream) PdfObjects.resolveReference(dictionary.get("fontfile3"), objects);
	}


	/**
	 * Returns -1 for an absent entry, e.g. a dictionary without leading yields leading -1, so
	 * callers must treat -1 as missing; a present value goes through ValueUtil.toInt.
	 */
	public int readInt(PdfObject pdfObject) {
		return (pdfObject != null) ? ValueUtil.toInt(pdfObject) : -1;
	}

	public int getAscent() {
		return ascent;
	}

	public void setAscent(int ascent) {
		this.ascent = ascent;
	}

	public int getAvgWidth() {
		return avgWidth;
	}

	public void setAvgWidth(int avgWidth) {
		this.avgWidth = avgWidth;
	}

	public Rectangle getFontBBox() {
		return fontBBox;
	}

	public void setFontBBox(Rectangle fontBBox) {
		this.fontBBox = fontBBox;
	}

	public int getCapHeight() {
		return capHeight;
	}

	public void setCapHeight(int capHeight) {
		this.capHeight = capHeight;
	}

	public int getDescent() {
		return descent;
	}

	public void setDescent(int descent) {
		this.descent = descent;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getItalicAngle() {
		return italicAngle;
	}

	public void setItalicAngle(int itallicAngle) {
		this.italicAngle = itallicAngle;
	}

	public int getLeading() {
		return leading;
	}

	public void setLeading(int leading) {
		this.leading = leading;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public int getMissingWidth() {
		return missingWidth;
	}

	public void setMissingWidth(int missingWidth) {
		this.missingWidth = missingWidth;
	}	

	public int getStemV() {
		return stemV;
	}

	public void setStemV(int stemBold) {
		this.stemV = stemBold;
	}

	public int getStemH() {
		return stemH;
	}

	public void setStemH(int stemH) {
		this.stemH = stemH;
	}

	public int getXHeight() {
		return xHeight;
	}

	public void setXHeight(int height) {
		xHeight = height;
	}

	/**
	 * The three font-file slots are filled from separate keys and kept independently, so a
	 * descriptor can carry any combination of them.
	 */
	public WritableStream getFontFile() {
		return fontFile;
	}

	public void setFontFile(WritableStream fontFile) {
		this.fontFile = fontFile;
	}

	public WritableStream getFontFile2() {
		return fontFile2;
	}

	public void setFontFile2(WritableStream fontFile2) {
		this.fontFile2 = fontFile2;
	}

	public WritableStream getFontFile3() {
		return fontFile3;
	}

	public void setFontFile3(WritableStream fontFile3) {
		this.fontFile3 = fontFile3;
	}


}

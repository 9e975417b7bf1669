/*
 * Turns a colour-space operand into a PdfColorSpace. resolveByName takes a name and checks the
 * device and Cal families before the /ColorSpace resources, while resolve takes an array and
 * branches on its first element, the family. resolveObject links the two: it dereferences an entry
 * and hands it back to whichever of them fits, so Indexed bases and ICC alternates recurse through
 * the same path. A family that matches nothing ends in a PDFException.
 */
package com.solvalio.pdfViewer.colorspace;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.ValueUtil;

import java.util.Hashtable;

/**
 * Makes colour spaces from names and arrays. CalGray, CalRGB and ICCBased are read as the device
 * space with the same number of components (or the ICC profile's /Alternate).
 */
public class ColorSpaceFactory {

	/**
	 * @param colorSpaceRes the /ColorSpace resource dictionary, may be null
	 */
	public static PdfColorSpace resolveByName(String name, PdfDictionary colorSpaceRes, Hashtable xref) throws PDFException {
		if (ValueUtil.equalsIgnoreCaseText(name, "DeviceGray") || ValueUtil.equalsIgnoreCaseText(name, "CalGray"))
			return new DeviceGrayColorSpace();
		if (ValueUtil.equalsIgnoreCaseText(name, "DeviceRGB") || ValueUtil.equalsIgnoreCaseText(name, "CalRGB"))
			return new DeviceRgbColorSpace();
		if (ValueUtil.equalsIgnoreCaseText(name, "DeviceCMYK"))
			return new DeviceCmykColorSpace();

		// The built-in names are tested first, so a resource entry that happens to be called
		// DeviceRGB is never looked up.
		if (colorSpaceRes != null && colorSpaceRes.getExact(name) != null)
			return resolveObject(colorSpaceRes.getExact(name), colorSpaceRes, xref);

		throw new PDFException("Unsupported color space: " + name);
	}

	public static PdfColorSpace resolve(WritableArray array, PdfDictionary colorSpaceRes, Hashtable xref) throws PDFException {
		String family = ((PdfName) PdfObjects.resolveReference(array.get(0), xref)).getName();

		if (ValueUtil.equalsIgnoreCaseText(family, "ICCBased")) {
			WritableStream profile = (WritableStream) PdfObjects.resolveReference(array.get(1), xref);
			if (profile.get("Alternate") != null)
				return resolveObject(profile.get("Alternate"), colorSpaceRes, xref);
			// With no /Alternate, the profile's /N picks the device space: 1 gives gray, 4 gives
			// CMYK, and any other count, such as 3, gives RGB.
			int n = ValueUtil.toInt(PdfObjects.resolveReference(profile.get("N"), xref));
			return resolveByName(n == 1 ? "DeviceGray" : (n == 4 ? "DeviceCMYK" : "DeviceRGB"), null, xref);
		}

		if (ValueUtil.equalsIgnoreCaseText(family, "Indexed")) {
			PdfColorSpace base = resolveObject(array.get(1), colorSpaceRes, xref);
			int hival = ValueUtil.toInt(PdfObjects.resolveReference(array.get(2), xref));
			// The table may be a stream, which is decoded, or a string whose chars become bytes;
			// an RGB base with hival 255 needs 256 × 3 = 768 bytes.
			PdfObject table = PdfObjects.resolveReference(array.get(3), xref);
			byte[] lookup = table instanceof WritableStream ? ((WritableStream) table).decode()
					: ValueUtil.toBytes(((PdfString) table).getChars());
			return new IndexedColorSpace(base, hival, lookup);
		}

		// CalGray, CalRGB and a device family written as an array
		return resolveByName(family, null, xref);
	}

	/**
	 * Names reached through here are resolved with null resources, so a name inside an array or an
	 * /Alternate must be a device or Cal family.
	 */
	private static PdfColorSpace resolveObject(PdfObject object, PdfDictionary colorSpaceRes, Hashtable xref) throws PDFException {
		object = PdfObjects.resolveReference(object, xref);
		if (object instanceof WritableArray)
			return resolve((WritableArray) object, colorSpaceRes, xref);
		if (object instanceof PdfName)
			return resolveByName(((PdfName) object).getName(), null, xref);
		throw new PDFException("Invalid color space.");
	}
}

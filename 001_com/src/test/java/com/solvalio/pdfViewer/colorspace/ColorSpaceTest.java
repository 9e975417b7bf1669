/*
 * Checks how the device color spaces turn float components and integer samples into colors. Also
 * checks how ColorSpaceFactory resolves color-space names against a /ColorSpace resource
 * dictionary. The second test builds a small PDF with PdfTestFiles, parses it with XrefParser, and
 * uses object 2 as the resources for every named lookup.
 */
package com.solvalio.pdfViewer.colorspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PdfTestFiles;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.util.XrefParser;

class ColorSpaceTest {

	@Test
	void deviceSpacesConvertComponentsAndSamples() {
		// 0.5 of 255 is 127.5, which comes out as 128 in each channel.
		assertEquals(new Color(128, 128, 128), new DeviceGrayColorSpace().toColor(new float[] { 0.5f }));
		assertEquals(0x336699, new DeviceRgbColorSpace().toRgb(new int[] { 0x33, 0x66, 0x99 }));
		// red = 1 - min(1, cyan + black), and so on; out-of-range values are clamped
		assertEquals(new Color(255, 0, 0), new DeviceCmykColorSpace().toColor(new float[] { 0, 1, 1, 0 }));
		// Red is 1 - min(1, 0 + 0.5) = 0.5, giving 128; green is 1 - min(1, 0.6 + 0.5) = 0; blue
		// is 1 - min(1, 0.3 + 0.5) = 0.2, giving 51.
		assertEquals(new Color(128, 0, 51), new DeviceCmykColorSpace().toColor(new float[] { 0, 0.6f, 0.3f, 0.5f }));
		// With integer samples, cyan 200 plus black 100 is 300, above 255, so red clamps to 0; the
		// mask checks only the red byte.
		assertEquals(0x000000, new DeviceCmykColorSpace().toRgb(new int[] { 200, 0, 0, 100 }) & 0xFF0000);
		// Components above 1 clamp to full intensity in every channel.
		assertEquals(Color.WHITE, new DeviceRgbColorSpace().toColor(new float[] { 1.5f, 2, 7 }));
	}

	@Test
	void namedSpacesComeFromTheColorSpaceResources() throws Exception {
		// Objects are numbered from 1. Object 2 is the resource dictionary and object 3 is an
		// ICCBased array whose profile stream (object 4) has /N 4. CS1 is Indexed over DeviceRGB
		// with hival 1, holding red then green. CS2 has one entry of four CMYK bytes 0 0 0 255.
		byte[] pdf = PdfTestFiles.pdf("<< /Type /Catalog >>",
				"<< /CS0 3 0 R /CS1 [/Indexed /DeviceRGB 1 <ff000000ff00>] /CS2 [/Indexed 3 0 R 0 (\\000\\000\\000\\377)] >>",
				"[/ICCBased 4 0 R]",
				new String(PdfTestFiles.stream("/N 4", "profile"), "ISO-8859-1"));
		// The table is keyed by strings of the form "number:generation:R".
		Hashtable xref = new XrefParser().parse(new ByteArrayInputStream(pdf));
		PdfDictionary res = (PdfDictionary) xref.get("2:0:R");

		// The profile body is not a real ICC profile, yet with /N 4 the name still resolves to the
		// CMYK device space.
		assertInstanceOf(DeviceCmykColorSpace.class, ColorSpaceFactory.resolveByName("CS0", res, xref));
		PdfColorSpace indexed = ColorSpaceFactory.resolveByName("CS1", res, xref);
		assertEquals(0x00FF00, indexed.toRgb(new int[] { 1 }));
		assertEquals(0x00FF00, indexed.toRgb(new int[] { 9 })); // above hival: the last entry
		// Component 0 selects the first table entry, red.
		assertEquals(Color.RED, indexed.toColor(new float[] { 0 }));
		// an Indexed base that is itself ICCBased (CMYK), table as a literal string
		assertEquals(0x000000, ColorSpaceFactory.resolveByName("CS2", res, xref).toRgb(new int[] { 0 }));

		// Device family names resolve even when no resource dictionary is given.
		assertInstanceOf(DeviceRgbColorSpace.class, ColorSpaceFactory.resolveByName("DeviceRGB", null, xref));
		// A name missing from the resources is a PDFException, and so is a resource name looked up
		// with null resources.
		assertThrows(PDFException.class, () -> ColorSpaceFactory.resolveByName("CS9", res, xref));
		assertThrows(PDFException.class, () -> ColorSpaceFactory.resolveByName("CS0", null, xref));
	}
}

/*
 * Builds image XObjects inside small PDFs and loads them through the ImageLoader singleton with a
 * /ColorSpace resource dictionary. The tests check the resulting ARGB pixels for Flate, DCT and
 * CCITT data, indexed spaces, stencil and explicit masks, color-key masks and Decode arrays. load
 * places the catalog at object 1 and the color spaces at object 2, then appends the given image
 * streams from object 3. JPEG test data is written with ImageIO.
 */
package com.solvalio.pdfViewer.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HexFormat;
import java.util.Hashtable;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

import com.solvalio.pdf.PdfTestFiles;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.util.XrefParser;

/** Image XObjects loaded as ContentInterpreter loads them: ImageLoader with the /ColorSpace resources. */
class ImageLoaderTest {
	/**
	 * Set by each call to load, holding the objects of the document built last.
	 */
	private Hashtable xref;

	/** Object 2 is the /ColorSpace resource dictionary, the images follow from object 3. */
	private BufferedImage load(int objectNumber, Object... objects) throws Exception {
		// Two slots more than the images, for the catalog and the color-space dictionary.
		Object[] all = new Object[objects.length + 2];
		all[0] = "<< /Type /Catalog >>";
		// CS1 is Indexed over DeviceRGB with hival 3, so it holds four entries: red, green, blue,
		// white.
		all[1] = "<< /CS1 [/Indexed /DeviceRGB 3 <ff0000 00ff00 0000ff ffffff>] >>";
		System.arraycopy(objects, 0, all, 2, objects.length);
		xref = new XrefParser().parse(new ByteArrayInputStream(PdfTestFiles.pdf(all)));
		PdfDictionary colorSpaces = (PdfDictionary) xref.get("2:0:R");
		// Several tests load object 3 more than once, so without clearing, a later load could
		// return an earlier image.
		ImageLoader.getInstance().clearCache(); // it caches by object number
		return ImageLoader.getInstance().loadImage(new PdfReference(objectNumber, 0), colorSpaces, xref).getImage();
	}

	private static byte[] image(String dict, byte[] data) {
		return PdfTestFiles.stream("/Type /XObject /Subtype /Image " + dict, data);
	}

	/**
	 * Each of the three colour bytes may differ by up to 12, which leaves room for lossy JPEG
	 * coding; a failure shows the actual value in hex.
	 */
	private static void assertNear(int rgb, int actual) {
		for (int shift = 0; shift < 24; shift += 8)
			assertEquals(rgb >> shift & 0xFF, actual >> shift & 0xFF, 12, Integer.toHexString(actual));
	}

	@Test
	void flateRgbImage() throws Exception {
		ByteArrayOutputStream flate = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(flate)) {
			// Two RGB pixels, red and blue, compressed with zlib as FlateDecode expects.
			out.write(new byte[] { (byte) 255, 0, 0, 0, 0, (byte) 255 });
		}
		BufferedImage img = load(3, image("/Width 2 /Height 1 /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode",
				flate.toByteArray()));
		// The loaded pixels are opaque, alpha 0xFF.
		assertEquals(0xFFFF0000, img.getRGB(0, 0));
		assertEquals(0xFF0000FF, img.getRGB(1, 0));
	}

	@Test
	void dctRgbAndCmykImages() throws Exception {
		String dict = "/Width 8 /Height 8 /BitsPerComponent 8 /Filter /DCTDecode /ColorSpace ";

		assertNear(0x0000FF, load(3, image(dict + "/DeviceRGB", blueRgbJpeg())).getRGB(4, 4));
		// The CMYK samples 0 255 255 0 must come out as red.
		assertNear(0xFF0000, load(3, image(dict + "/DeviceCMYK", redCmykJpeg())).getRGB(4, 4));
	}

	/** An 8x8 blue RGB JPEG. */
	private static byte[] blueRgbJpeg() throws Exception {
		BufferedImage rgb = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		Graphics g = rgb.getGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 8, 8);
		return jpeg(new IIOImage(rgb, null, null));
	}

	/** An 8x8 CMYK JPEG whose samples are red (0 255 255 0). */
	private static byte[] redCmykJpeg() throws Exception {
		// A raster with four bands and no colour model is written as a four-component JPEG.
		WritableRaster cmyk = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, 8, 8, 4, null);
		for (int i = 0; i < 64; i++)
			cmyk.setPixel(i % 8, i / 8, new int[] { 0, 255, 255, 0 });
		return jpeg(new IIOImage(cmyk, null, null));
	}

	private static byte[] jpeg(IIOImage image) throws Exception {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			writer.setOutput(ios);
			writer.write(image);
		}
		return out.toByteArray();
	}

	@Test
	void ccittFaxImage() throws Exception {
		// the 20x6 bitmap of CcittFaxDecoderTest, row 1 is "..######......##...."
		BufferedImage img = load(3, image("/Width 20 /Height 6 /ColorSpace /DeviceGray /BitsPerComponent 1"
				+ " /Filter /CCITTFaxDecode /DecodeParms << /K -1 /Columns 20 >>",
				HexFormat.of().parseHex("9723de55d3fa045fc69370a360020020")));
		// With K -1 the data is Group 4 coded. On row 1, pixel 1 is a '.' and reads white, while
		// pixel 2 is a '#' and reads black.
		assertEquals(0xFFFFFFFF, img.getRGB(1, 1));
		assertEquals(0xFF000000, img.getRGB(2, 1));
		assertEquals(0xFF000000, img.getRGB(19, 5));
	}

	@Test
	void indexedImageFromNamedColorSpaceWithSmallerMask() throws Exception {
		// 2-bit indices 0 1 2 3 / 3 2 1 0; the 2x1 mask hides the right half
		BufferedImage img = load(3, image("/Width 4 /Height 2 /ColorSpace /CS1 /BitsPerComponent 2 /Mask 4 0 R",
				new byte[] { 0x1B, (byte) 0xE4 }), image("/Width 2 /Height 1 /ImageMask true /BitsPerComponent 1",
						new byte[] { 0x40 }));
		assertEquals(0xFFFF0000, img.getRGB(0, 0));
		assertEquals(0xFF00FF00, img.getRGB(1, 0));
		assertEquals(0xFFFFFFFF, img.getRGB(0, 1));
		assertEquals(0, img.getRGB(2, 0) >>> 24);
		assertEquals(0, img.getRGB(3, 1) >>> 24);
	}

	@Test
	void stencilMaskAndDecodeArrays() throws Exception {
		// Decode [1 0]: the set bits are painted
		BufferedImage stencil = load(3, image("/Width 8 /Height 1 /ImageMask true /BitsPerComponent 1 /Decode [1 0]",
				new byte[] { (byte) 0xF0 }));
		// 0xF0 sets the first four bits. Under Decode [1 0] those set bits are painted (opaque)
		// and the last four are transparent.
		assertEquals(255, stencil.getRGB(0, 0) >>> 24);
		assertEquals(0, stencil.getRGB(7, 0) >>> 24);

		// an inverted CMYK sample with a mask that hides it
		BufferedImage cmyk = load(3, image("/Width 1 /Height 1 /ColorSpace /DeviceCMYK /BitsPerComponent 8"
				+ " /Decode [1 0 1 0 1 0 1 0] /Mask 4 0 R", new byte[] { (byte) 255, 0, 0, (byte) 255 }),
				image("/Width 1 /Height 1 /ImageMask true /BitsPerComponent 1", new byte[] { (byte) 0x80 }));
		assertEquals(0xFF0000, cmyk.getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0, cmyk.getRGB(0, 0) >>> 24);
	}

	@Test
	void colorKeyMasksCompareTheImageSamples() throws Exception {
		// gray: black is masked
		BufferedImage gray = load(3, image("/Width 2 /Height 1 /ColorSpace /DeviceGray /BitsPerComponent 8 /Mask [0 0]",
				new byte[] { 0, (byte) 255 }));
		assertEquals(0, gray.getRGB(0, 0) >>> 24);
		assertEquals(0xFFFFFFFF, gray.getRGB(1, 0));
		// CMYK: red (0 255 255 0) is masked, blue is not
		BufferedImage cmyk = load(3, image("/Width 2 /Height 1 /ColorSpace /DeviceCMYK /BitsPerComponent 8"
				+ " /Mask [0 0 255 255 255 255 0 0]", new byte[] { 0, (byte) 255, (byte) 255, 0, (byte) 255, (byte) 255, 0, 0 }));
		assertEquals(0, cmyk.getRGB(0, 0) >>> 24);
		assertEquals(0xFF0000FF, cmyk.getRGB(1, 0));
		// indexed: index 1 is masked
		BufferedImage indexed = load(3, image("/Width 2 /Height 1 /ColorSpace /CS1 /BitsPerComponent 8 /Mask [1 1]",
				new byte[] { 0, 1 }));
		assertEquals(0xFFFF0000, indexed.getRGB(0, 0));
		assertEquals(0, indexed.getRGB(1, 0) >>> 24);
	}

	@Test
	void jpegImagesKeepTheirMaskAndDecode() throws Exception {
		String dict = "/Width 8 /Height 8 /BitsPerComponent 8 /Filter /DCTDecode /ColorSpace ";
		// the 1x1 mask hides the whole image
		byte[] mask = image("/Width 1 /Height 1 /ImageMask true /BitsPerComponent 1", new byte[] { (byte) 0x80 });

		assertEquals(0, load(3, image(dict + "/DeviceRGB /Mask 4 0 R", blueRgbJpeg()), mask).getRGB(4, 4) >>> 24);
		assertEquals(0, load(3, image(dict + "/DeviceCMYK /Mask 4 0 R", redCmykJpeg()), mask).getRGB(4, 4) >>> 24);
		// Decode [1 0 1 0 1 0]: blue becomes yellow
		assertNear(0xFFFF00, load(3, image(dict + "/DeviceRGB /Decode [1 0 1 0 1 0]", blueRgbJpeg())).getRGB(4, 4));
	}

	@Test
	void grayAndRgbDecodeArraysAndAnInvertedMask() throws Exception {
		// 0x40 gives the 1-bit samples 0 and 1. Decode [1 0] inverts them, so 0 draws white and 1
		// draws black.
		BufferedImage gray = load(3, image("/Width 2 /Height 1 /ColorSpace /DeviceGray /BitsPerComponent 1 /Decode [1 0]",
				new byte[] { 0x40 }));
		assertEquals(0xFFFFFFFF, gray.getRGB(0, 0));
		assertEquals(0xFF000000, gray.getRGB(1, 0));
		// Inverting every component turns 255 0 0 into 0 255 255, cyan.
		BufferedImage rgb = load(3, image("/Width 1 /Height 1 /ColorSpace /DeviceRGB /BitsPerComponent 8 /Decode [1 0 1 0 1 0]",
				new byte[] { (byte) 255, 0, 0 }));
		assertEquals(0xFF00FFFF, rgb.getRGB(0, 0));

		// a mask under Decode [1 0] hides where its bits are unset
		BufferedImage masked = load(3, image("/Width 2 /Height 1 /ColorSpace /DeviceRGB /BitsPerComponent 8 /Mask 4 0 R",
				new byte[] { (byte) 255, 0, 0, (byte) 255, 0, 0 }),
				image("/Width 2 /Height 1 /ImageMask true /BitsPerComponent 1 /Decode [1 0]", new byte[] { (byte) 0x80 }));
		assertEquals(0xFFFF0000, masked.getRGB(0, 0));
		assertEquals(0, masked.getRGB(1, 0) >>> 24);
	}
}

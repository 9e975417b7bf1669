package com.solvalio.pdfViewer.font;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PdfTestFiles;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.util.XrefParser;
import com.solvalio.pdfViewer.content.ContentInterpreter;
import com.solvalio.pdfViewer.operators.GraphicsState;
import com.solvalio.pdfViewer.operators.Operator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.Deflater;

import org.junit.jupiter.api.Test;

/**
 * Draws text of a 200 x 100 page through ContentInterpreter and the operators. Object 5 is the
 * font /F1; embedded programs come from Debian's fonts-dejavu-core and fonts-urw-base35.
 */
class FontRenderTest {
	private static final String MONO = "/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf";

	private PdfObject fontRef;

	private Hashtable objects;

	private BufferedImage render(String content, Object... fontObjects) throws Exception {
		byte[] pdf = PdfTestFiles.page(200, 100, "/Font << /F1 5 0 R >>", content, fontObjects);
		objects = new XrefParser().parse(new ByteArrayInputStream(pdf));
		PdfFontFactory.getInstance().reset();
		PdfDictionary resources = (PdfDictionary) ((PdfDictionary) objects.get("3:0:R")).get("Resources");
		fontRef = ((PdfDictionary) resources.get("Font")).get("F1");
		Vector operators = new Vector();
		Vector streams = new Vector();
		streams.add(objects.get("4:0:R"));
		new ContentInterpreter(100, resources, objects).processStreams(operators, streams);
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 100);
		GraphicsState gs = new GraphicsState(1f);
		for (Object op : operators)
			((Operator) op).apply(gs, new Stack(), g);
		return image;
	}

	private PdfFont font() throws Exception {
		return PdfFontFactory.getInstance().getFont(fontRef, 24, objects);
	}

	/** Dark pixels in the box from (x0, y0) to (x1, y1), y down. */
	private static int dark(BufferedImage image, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				n += (image.getRGB(x, y) & 0xFF) < 128 ? 1 : 0;
		return n;
	}

	private static byte[] file(String path) throws Exception {
		return Files.readAllBytes(Paths.get(path));
	}

	private static byte[] flate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		byte[] out = new byte[data.length + 64];
		return Arrays.copyOf(out, deflater.deflate(out));
	}

	/** Text at baseline (10, 40) in page space: its glyphs stand on y = 60 of the image. */
	@Test
	void standardFontDrawsWhereTheTextIs() throws Exception {
		BufferedImage image = render("BT /F1 24 Tf 10 40 Td (Hello) Tj ET",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		assertTrue(dark(image, 10, 42, 70, 60) > 100);
		assertEquals(0, dark(image, 0, 0, 200, 38) + dark(image, 0, 62, 200, 100) + dark(image, 80, 0, 200, 100));
	}

	/** Five monospaced M of 0.602 em at size 24 end at x = 82, where a proportional M would go on. */
	@Test
	void embeddedTrueTypeDraws() throws Exception {
		BufferedImage image = render("BT /F1 24 Tf 10 40 Td (MMMMM) Tj ET",
				"<< /Type /Font /Subtype /TrueType /BaseFont /DejaVuSansMono /FontDescriptor 6 0 R >>",
				"<< /Type /FontDescriptor /FontName /DejaVuSansMono /Flags 32 /FontBBox [0 0 1000 1000] /FontFile2 7 0 R >>",
				PdfTestFiles.stream("/Length1 " + file(MONO).length, file(MONO)));
		assertTrue(font() instanceof SimpleFont);
		assertTrue(dark(image, 70, 42, 82, 60) > 20);
		assertEquals(0, dark(image, 84, 0, 200, 100));
	}

	@Test
	void embeddedType1Draws() throws Exception {
		byte[] program = file("/usr/share/fonts/type1/urw-base35/NimbusSans-Regular.t1");
		BufferedImage image = render("BT /F1 24 Tf 10 40 Td (Hello) Tj ET",
				"<< /Type /Font /Subtype /Type1 /BaseFont /NimbusSans-Regular /FontDescriptor 6 0 R >>",
				"<< /Type /FontDescriptor /FontName /NimbusSans-Regular /Flags 32 /FontBBox [0 0 1000 1000] /FontFile 7 0 R >>",
				PdfTestFiles.stream("", program));
		assertTrue(font() instanceof SimpleFont);
		assertTrue(dark(image, 10, 42, 70, 60) > 100);
		assertEquals(0, dark(image, 0, 62, 200, 100) + dark(image, 80, 0, 200, 100));
	}

	/** The descriptor's vertical and horizontal stems keep the values of its dictionary. */
	@Test
	void descriptorKeepsItsStems() throws Exception {
		render("BT /F1 24 Tf 10 40 Td (Hello) Tj ET",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /FontDescriptor 6 0 R >>",
				"<< /Type /FontDescriptor /FontName /Helvetica /Flags 32 /FontBBox [0 0 1000 1000] /StemV 88 /StemH 76 >>");
		assertEquals(88, font().descriptor.getStemV());
		assertEquals(76, font().descriptor.getStemH());
	}

	/** A program AWT cannot read (here CFF) falls back to a system font. */
	@Test
	void unreadableProgramFallsBackToSystemFont() throws Exception {
		BufferedImage image = render("BT /F1 24 Tf 10 40 Td (Hello) Tj ET",
				"<< /Type /Font /Subtype /Type1 /BaseFont /ABCDEF+Cff /FontDescriptor 6 0 R >>",
				"<< /Type /FontDescriptor /FontName /ABCDEF+Cff /Flags 32 /FontBBox [0 0 1000 1000] /FontFile3 7 0 R >>",
				PdfTestFiles.stream("/Subtype /Type1C", new byte[] { 1, 0, 4, 2 }));
		assertTrue(font() instanceof SystemFont);
		assertTrue(dark(image, 10, 42, 70, 60) > 100);
	}

	/** Glyph procedure: a 1000-unit square, so at size 30 each A is a 30 x 30 square; Tc is in text space. */
	@Test
	void type3GlyphsDrawAtTheFontSize() throws Exception {
		BufferedImage image = render("BT /F1 30 Tf 10 Tc 10 20 Td (AA) Tj ET",
				"<< /Type /Font /Subtype /Type3 /FontMatrix [0.001 0 0 0.001 0 0] /FontBBox [0 0 1000 1000]"
						+ " /CharProcs << /sq 6 0 R >> /Encoding << /Differences [65 /sq] >>"
						+ " /FirstChar 65 /LastChar 65 /Widths [1000] >>",
				PdfTestFiles.stream("", "1000 0 0 0 1000 1000 d1 0 0 1000 1000 re f"));
		assertEquals(60 * 30, dark(image, 0, 0, 200, 100), 70);
		// 10 units of char spacing leave a 10-pixel gap between the squares
		assertEquals(28 * 28, dark(image, 11, 51, 39, 79));
		assertEquals(0, dark(image, 42, 50, 48, 80));
		assertEquals(28 * 28, dark(image, 51, 51, 79, 79));
	}

	/** A CJK font that is not embedded (no program in its descriptor) is a PDF error, not a crash. */
	@Test
	void type0WithoutProgramIsAnError() {
		assertThrows(PDFException.class, () -> render("BT /F1 24 Tf 10 40 Td <00010002> Tj ET",
				"<< /Type /Font /Subtype /Type0 /BaseFont /MSMincho /Encoding /Identity-H /DescendantFonts [6 0 R] >>",
				"<< /Type /Font /Subtype /CIDFontType2 /BaseFont /MSMincho /FontDescriptor 7 0 R /DW 1000"
						+ " /CIDSystemInfo << /Registry (Adobe) /Ordering (Japan1) /Supplement 2 >> >>",
				"<< /Type /FontDescriptor /FontName /MSMincho /Flags 6 /FontBBox [0 -141 1000 859] >>"));
	}

	/** CIDs 1 and 2 go through the CIDToGIDMap to the glyphs of H and I. */
	@Test
	void type0IdentityHDraws() throws Exception {
		Font awt = Font.createFont(Font.TRUETYPE_FONT, Files.newInputStream(Paths.get(MONO)));
		int[] gids = awt.createGlyphVector(new FontRenderContext(null, false, true), "HI").getGlyphCodes(0, 2, null);
		byte[] map = { 0, 0, (byte) (gids[0] >> 8), (byte) gids[0], (byte) (gids[1] >> 8), (byte) gids[1] };
		BufferedImage image = render("BT /F1 24 Tf 10 40 Td <00010002> Tj ET",
				"<< /Type /Font /Subtype /Type0 /BaseFont /DejaVuSansMono /Encoding /Identity-H /DescendantFonts [8 0 R] >>",
				"<< /Type /FontDescriptor /FontName /DejaVuSansMono /Flags 32 /FontBBox [0 0 1000 1000] /FontFile2 7 0 R >>",
				PdfTestFiles.stream("", file(MONO)),
				"<< /Type /Font /Subtype /CIDFontType2 /BaseFont /DejaVuSansMono /FontDescriptor 6 0 R /DW 600"
						+ " /CIDToGIDMap 9 0 R /CIDSystemInfo << /Registry (Adobe) /Ordering (Identity) /Supplement 0 >> >>",
				PdfTestFiles.stream("/Filter /FlateDecode", flate(map)));
		assertTrue(dark(image, 10, 42, 24, 60) > 40);
		assertTrue(dark(image, 25, 42, 38, 60) > 20);
		assertEquals(0, dark(image, 40, 0, 200, 100));
	}
}

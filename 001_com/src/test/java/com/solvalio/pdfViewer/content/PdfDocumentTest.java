/*
 * Opens PDFs through PdfDocument.open by path, URL and stream, with an optional password supplier,
 * and checks page counts and rendered pixels. The two static render helpers are also used by
 * ContentInterpreterTest. The second helper builds a 200 x 100 page from resources and content,
 * opens it, and draws page 0 through the first. Images read y downward, so page y maps to image
 * row 100 - y.
 */
package com.solvalio.pdfViewer.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PdfTestFiles;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfDocumentTest {
	/**
	 * JUnit creates a fresh directory for each test and removes it afterwards.
	 */
	@TempDir
	Path dir;

	/**
	 * Page width and height are truncated to int pixels. A new TYPE_INT_RGB image starts black, so
	 * the white the tests read at unpainted points comes from PdfPage.render.
	 */
	static BufferedImage render(PdfDocument doc, int page) {
		PdfPage p = doc.getPage(page);
		BufferedImage img = new BufferedImage((int) p.getWidth(), (int) p.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		p.render(g);
		g.dispose();
		return img;
	}

	/**
	 * Extra objects in more follow the page objects, which is why the tests' resources refer to
	 * them from 5 0 R. No password supplier is given.
	 */
	static BufferedImage render(String resources, String content, Object... more) throws PDFException {
		byte[] pdf = PdfTestFiles.page(200, 100, resources, content, more);
		return render(PdfDocument.open(new ByteArrayInputStream(pdf), null), 0);
	}

	@Test
	void opensByPathUrlAndStreamAndDrawsThePage() throws Exception {
		// The blue rectangle covers page x 10..40 and y 10..30, which is image rows 70..90. Point
		// (20, 80) falls inside it and (100, 50) falls outside.
		byte[] pdf = PdfTestFiles.page(200, 100, "", "0 0 1 rg 10 10 30 20 re f");
		File file = Files.write(dir.resolve("a.pdf"), pdf).toFile();
		PdfDocument[] docs = { PdfDocument.open(file.getPath(), null), PdfDocument.open(file.toURI().toURL(), null),
				PdfDocument.open(new ByteArrayInputStream(pdf), null) };
		for (PdfDocument doc : docs) {
			// All three ways of opening must give the same single page and the same pixels.
			assertEquals(1, doc.getPageCount());
			BufferedImage img = render(doc, 0);
			assertEquals(0x0000FF, img.getRGB(20, 80) & 0xFFFFFF);
			assertEquals(0xFFFFFF, img.getRGB(100, 50) & 0xFFFFFF);
		}
	}

	@Test
	void notAPdfGivesAPdfExceptionWithAMessage() {
		PDFException e = assertThrows(PDFException.class,
				() -> PdfDocument.open(new ByteArrayInputStream("hello".getBytes()), null));
		assertNotNull(e.getMessage());
	}

	@Test
	void encryptedDocumentOpensWithItsPasswordOnly() throws Exception {
		// The file comes from the test classpath. The supplier returns the password bytes, and any
		// other password must fail to open the document.
		String path = new File(getClass().getResource("/encrypted-rc4-40.pdf").toURI()).getPath();
		PdfDocument doc = PdfDocument.open(path, () -> "secret".getBytes());
		assertEquals(0x0000FF, render(doc, 0).getRGB(20, 80) & 0xFFFFFF);
		assertThrows(PDFException.class, () -> PdfDocument.open(path, () -> "wrong".getBytes()));
	}

	@Test
	void demoModeBuildsTenPages() throws Exception {
		// Twelve pages are declared, but the opened document reports 10. Object 1 is the catalog,
		// 2 the page tree, 3 the shared resources and 4 to 15 the pages.
		int n = 12;
		Object[] objects = new Object[n + 3];
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < n; i++)
			kids.append(i + 4).append(" 0 R ");
		objects[0] = "<< /Type /Catalog /Pages 2 0 R >>";
		// The pages carry no MediaBox or Resources of their own, so they take these from their
		// parent.
		objects[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + n + " /MediaBox [0 0 50 50] /Resources 3 0 R >>";
		objects[2] = "<< >>";
		for (int i = 0; i < n; i++)
			objects[i + 3] = "<< /Type /Page /Parent 2 0 R >>";
		assertEquals(10, PdfDocument.open(new ByteArrayInputStream(PdfTestFiles.pdf(objects)), null).getPageCount());
	}

	@Test
	void nullValuesAndStreamsStartingWithALineEndParse() throws Exception {
		// the content starts with its own line feed; a null entry must not stop the load
		BufferedImage img = render("/Null null", "\n0 0 1 rg 10 10 30 20 re f");
		assertEquals(0x0000FF, img.getRGB(20, 80) & 0xFFFFFF);
	}

	@Test
	void aStreamWhoseLengthIsTooLongIsReadUpToEndstream() throws Exception {
		String content = "0 0 1 rg 10 10 30 20 re f";
		// /Length exceeds the real data by 2, so reading exactly Length bytes would run into the
		// endstream keyword; the page must still draw.
		byte[] pdf = PdfTestFiles.pdf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R >>",
				"<< /Length " + (content.length() + 2) + " >>\nstream\n" + content + "\nendstream");
		assertEquals(0x0000FF, render(PdfDocument.open(new ByteArrayInputStream(pdf), null), 0).getRGB(20, 80) & 0xFFFFFF);
	}

	@Test
	void inlineImageWhoseDataEndsInEStopsAtEI() throws Exception {
		// The two data bytes end with an E right before EI. The blue rectangle after Q must still
		// be drawn, so the parser has to find the right EI.
		BufferedImage img = render("", "q 10 0 0 10 50 50 cm BI /W 2 /H 1 /BPC 8 /CS /G ID \u0080EEI Q 0 0 1 rg 10 10 30 20 re f");
		assertEquals(0x0000FF, img.getRGB(20, 80) & 0xFFFFFF);
	}

	@Test
	void transformsApplyToPathsLineWidthsAndText() throws Exception {
		// a 1-unit line scaled by 10 is 10 pixels wide
		BufferedImage img = render("", "10 0 0 10 0 0 cm 1 w 0 5 m 20 5 l S");
		// The line at user y 5 lies at page y 50, image row 50, and 10 pixels wide covers rows
		// 45..55. That makes rows 47 and 53 black.
		assertEquals(0, img.getRGB(100, 47) & 0xFFFFFF);
		assertEquals(0, img.getRGB(100, 53) & 0xFFFFFF);
		// the text matrix applies before the CTM: 20-point text lands at (100, 10) + (20, 20)
		img = render("/Font << /F1 5 0 R >>", "1 0 0 1 100 10 cm BT /F1 10 Tf 2 0 0 2 20 20 Tm (WW) Tj ET",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		assertEquals(0xFFFFFF, img.getRGB(110, 75) & 0xFFFFFF);
		assertEquals(true, dark(img, 120, 60, 150, 70));
	}

	@Test
	void cmykFillSelectsTheCmykSpaceForSc() throws Exception {
		// k switches the fill space to DeviceCMYK, so the following sc takes four components: 1 0
		// 0 0 is full cyan, 0x00FFFF.
		BufferedImage img = render("", "0 0 0 0 k 1 0 0 0 sc 10 10 30 20 re f");
		assertEquals(0x00FFFF, img.getRGB(20, 80) & 0xFFFFFF);
	}

	@Test
	void formXObjectsDrawWithTheirMatrixWhereTheCtmPutsThem() throws Exception {
		// The CTM offset (50, 20) plus the form /Matrix offset (10, 0) places the red 20 x 10 box
		// at page x 60..80, y 20..30. In the image that is x 60..80, rows 70..80. Points (55, 75)
		// to its left and (70, 25) above it must stay white.
		BufferedImage img = render("/XObject << /Fm1 5 0 R >>", "q 1 0 0 1 50 20 cm /Fm1 Do Q", PdfTestFiles.stream(
				"/Type /XObject /Subtype /Form /BBox [0 0 40 30] /Matrix [1 0 0 1 10 0]", "1 0 0 rg 0 0 20 10 re f"));
		assertEquals(0xFF0000, img.getRGB(70, 75) & 0xFFFFFF);
		assertEquals(0xFFFFFF, img.getRGB(55, 75) & 0xFFFFFF);
		assertEquals(0xFFFFFF, img.getRGB(70, 25) & 0xFFFFFF);
	}

	/**
	 * Returns true at the first pixel whose blue byte is under 100 within [x0, x1) x [y0, y1).
	 * Only the blue channel is tested.
	 */
	static boolean dark(BufferedImage img, int x0, int y0, int x1, int y1) {
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if ((img.getRGB(x, y) & 0xFF) < 100)
					return true;
		return false;
	}
}

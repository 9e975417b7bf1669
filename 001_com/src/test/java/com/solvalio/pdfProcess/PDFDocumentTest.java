/*
 * Exercises the document class end to end. Documents are loaded from a path, a URL or a stream
 * together with a password handler, then edited: pages are created, inserted, deleted and
 * appended, and pages are drawn on through Graphics2D. Most results are saved and loaded again, so
 * the checks run on the written form. load() and save() give the in-memory round trip, and
 * streams() joins every decoded stream so content operators can be searched as text. The last
 * tests cover the ten-page limit of the unlicensed state, in saving, printing and loading a page
 * tree.
 */
package com.solvalio.pdfProcess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PdfTestFiles;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.PdfObjects;

import examples.WriterExample;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFDocumentTest {
	/**
	 * Returns an empty password, for files without encryption.
	 */
	static final IPasswordHandler NONE = () -> new byte[0];

	@TempDir
	Path dir;

	static PDFDocument load(byte[] pdf) throws Exception {
		return PDFDocument.loadDocument(new ByteArrayInputStream(pdf), NONE);
	}

	/**
	 * Saving into memory lets a test reload or search the output without a temporary file.
	 */
	static byte[] save(PDFDocument doc) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.saveDocument(out);
		return out.toByteArray();
	}

	/** The decoded data of every stream the document holds, one after another. */
	static String streams(PDFDocument doc) throws PDFException {
		StringBuilder sb = new StringBuilder();
		// Only WritableStream values are decoded, each followed by a newline so that adjacent
		// contents cannot run together. The tests only check containment, so the order of the
		// streams does not matter.
		for (Enumeration e = doc.getObjects().elements(); e.hasMoreElements();) {
			Object o = e.nextElement();
			if (o instanceof WritableStream)
				sb.append(new String(((WritableStream) o).decode(), StandardCharsets.ISO_8859_1)).append('\n');
		}
		return sb.toString();
	}

	@Test
	void loadsFromPathUrlAndStreamWithPasswords() throws Exception {
		byte[] pdf = PdfTestFiles.page(200, 100, "", "0 0 1 rg 10 10 30 20 re f");
		File file = Files.write(dir.resolve("a.pdf"), pdf).toFile();
		// The same bytes are opened three ways, by path, by URL and from memory, and each must
		// give the same single page, 200 wide.
		PDFDocument[] docs = { PDFDocument.loadDocument(file.getPath(), NONE),
				PDFDocument.loadDocument(file.toURI().toURL(), NONE), load(pdf) };
		for (PDFDocument doc : docs) {
			assertEquals(1, doc.getPageCount());
			assertEquals(200, doc.getPage(0).getPageWidth());
		}
		String enc = new File(getClass().getResource("/encrypted-rc4-40.pdf").toURI()).getPath();
		// The encrypted fixture opens with "secret". A wrong password, non-PDF bytes and a missing
		// file each end in PDFException.
		assertEquals(1, PDFDocument.loadDocument(enc, () -> "secret".getBytes()).getPageCount());
		assertThrows(PDFException.class, () -> PDFDocument.loadDocument(enc, () -> "wrong".getBytes()));
		assertThrows(PDFException.class, () -> load("not a pdf".getBytes()));
		assertThrows(PDFException.class, () -> PDFDocument.loadDocument(new File(dir.toFile(), "none.pdf").toURI().toURL(), NONE));
	}

	@Test
	void createsInsertsDeletesAndAppendsPages() throws Exception {
		PDFDocument doc = PDFDocument.createBlankDocument();
		doc.appendNewPage(612, 792);
		// Index 0 puts the 100x200 page first. Index 99 is past the end and the page goes last, so
		// the order becomes 100x200, 612x792, 300x300.
		PDFPage small = doc.insertNewPage(100, 200, 0);
		doc.insertNewPage(300, 300, 99);
		assertEquals(3, doc.getPageCount());
		assertSame(small, doc.getPage(0));
		assertEquals(792, doc.getPage(1).getPageHeight());
		assertEquals(300, doc.getPage(2).getPageWidth());

		PDFDocument other = load(PdfTestFiles.page(50, 60, "", ""));
		doc.appendDocument(other);
		// Appending adds the other document's 50x60 page as the fourth page, and insertPage puts
		// that page in again at index 1, giving five pages. Deleting index 0 removes the 100x200
		// page, while deleting index 10 changes nothing, which leaves four.
		doc.insertPage(other.getPage(0), 1);
		doc.deletePage(0);
		doc.deletePage(10);
		assertEquals(4, doc.getPageCount());
		assertEquals(60, doc.getPage(0).getPageHeight());

		// Reloading the saved bytes shows that the order and sizes, including both copies of the
		// 50x60 page, survive writing.
		PDFDocument back = load(save(doc));
		double[][] sizes = { { 50, 60 }, { 612, 792 }, { 300, 300 }, { 50, 60 } };
		for (int i = 0; i < 4; i++) {
			assertEquals(sizes[i][0], back.getPage(i).getPageWidth());
			assertEquals(sizes[i][1], back.getPage(i).getPageHeight());
		}
	}

	@Test
	void graphicsWritesShapesTextImagesAndStateIntoThePage() throws Exception {
		PDFDocument doc = PDFDocument.createBlankDocument();
		// The Graphics2D calls are turned into content stream operators, and each expected string
		// below matches one group of them.
		Graphics2D g = doc.appendNewPage(200, 100).createGraphics();
		g.setColor(Color.red);
		g.fillRect(10, 10, 30, 20);
		g.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 10, new float[] { 3, 1 }, 0));
		g.drawLine(0, 0, 50, 50);
		g.setFont(new Font("Serif", Font.BOLD, 14));
		g.drawString("a(b)\\c", 20, 40);
		g.clipRect(0, 0, 100, 100);
		g.translate(5, 5);
		g.drawImage(new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB), 0, 0, 8, 4, null);

		String content = streams(load(save(doc)));
		// The y-down space is flipped and shifted by the page height 100, and fillRect becomes a
		// closed path filled by f. The stroke's width 2, round cap, bevel join, miter 10 and dash
		// [3 1] become w, J, j, M and d. The text matrix flips y back so the glyphs stand upright,
		// and the parentheses and the backslash are escaped. The clip becomes W n and translate
		// becomes a 5, 5 cm, and the 8x4 image gets a -4 height scale lifted by 4.
		String[] expected = { "q\n1 0 0 -1 0 100 cm\n", "1 0 0 rg\n10 10 m\n40 10 l\n40 30 l\n10 30 l\n10 10 l\nh\nf\n",
				"1 0 0 RG\n2 w 1 J 2 j 10 M [3 1] 0 d\n0 0 m\n50 50 l\nS\n", " 14 Tf\n1 0 0 -1 20 40 Tm\n(a\\(b\\)\\\\c) Tj\n",
				"0 0 m\n0 100 l\n100 100 l\n100 0 l\nh\nW n\n1 0 0 1 5 5 cm\n8 0 0 -4 0 4 cm\n/Img1 Do\nQ\n" };
		for (String s : expected)
			assertTrue(content.contains(s), s);
		byte[] pdf = save(doc);
		String file = new String(pdf, StandardCharsets.ISO_8859_1);
		// The bold Serif font is written as the standard Times-Bold base font, and drawing the
		// ARGB image is expected to produce an image mask entry.
		assertTrue(file.contains("/BaseFont /Times-Bold"));
		assertTrue(file.contains("/ImageMask true"));
	}

	@Test
	void savedFileHasXrefOffsetsPointingAtItsObjects() throws Exception {
		PDFDocument doc = load(PdfTestFiles.page(200, 100, "", "0 0 1 rg 10 10 30 20 re f"));
		doc.appendNewPage(300, 400).createGraphics().drawString("x", 1, 1);
		File file = dir.resolve("out.pdf").toFile();
		doc.saveDocument(file.getPath());
		String s = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		// The regex takes the number after startxref at the very end of the file, and that offset
		// must land on the xref keyword.
		int xref = Integer.parseInt(s.replaceAll("(?s).*startxref\n(\\d+)\n%%EOF\n$", "$1"));
		assertTrue(s.startsWith("xref\n0 ", xref));
		// Each in-use entry is a ten-digit offset with generation 00000. Entry n must point at "n
		// 0 obj", counting from object 1, because the free entry 0 does not match the pattern.
		Matcher m = Pattern.compile("(\\d{10}) 00000 n").matcher(s.substring(xref));
		int n = 1;
		for (; m.find(); n++)
			assertTrue(s.startsWith(n + " 0 obj", Integer.parseInt(m.group(1))), "object " + n);
		// After the loop n is one more than the used entries, which equals a Size that also counts
		// entry 0.
		assertTrue(s.contains("/Size " + n));
		PDFDocument back = PDFDocument.loadDocument(file.getPath(), NONE);
		assertEquals(2, back.getPageCount());
		assertEquals(400, back.getPage(1).getPageHeight());
		assertTrue(streams(back).contains("10 10 30 20 re f"));
	}

	@Test
	void inheritedBoxesRotationRealsAndStringsSurviveASave() throws Exception {
		// MediaBox and Rotate sit on the Pages node and are inherited by the page. The Title-like
		// string holds an escaped newline, an escaped return and escaped parentheses.
		byte[] pdf = PdfTestFiles.pdf("<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 /Resources 4 0 R /MediaBox [10 20 310 420] /Rotate 90 >>",
				"<< /Type /Page /Parent 2 0 R /UserUnit 0.0005 /T (a\\nb\\r\\(c\\)) >>", "<< /ProcSet [/PDF] >>");
		String saved = new String(save(load(pdf)), StandardCharsets.ISO_8859_1);
		assertTrue(saved.contains("/MediaBox [10 20 310 420]"));
		assertTrue(saved.contains("/Rotate 90"));
		assertTrue(saved.contains("/UserUnit 0.0005"));
		// No number may be written in exponent form. Java's default double text for 0.0005 is
		// 5.0E-4, which this assertion would catch.
		assertFalse(saved.contains("E-"));
		assertTrue(saved.contains("/T (a\\nb\\r\\(c\\))"));
		PDFPage page = load(saved.getBytes(StandardCharsets.ISO_8859_1)).getPage(0);
		// The width is 310 - 10 = 300, taken from the inherited box, and Rotate 90 does not swap
		// it in getPageWidth.
		assertEquals(300, page.getPageWidth());
	}

	@Test
	void namesBeyondAsciiAreWrittenByteForByte() throws Exception {
		// The #E9 in the name is a hex escape for the byte 0xE9. Once saved, the name must hold
		// that raw byte, read back here as é through ISO-8859-1.
		byte[] pdf = PdfTestFiles.page(200, 100, "/Font << /Caf#E9 5 0 R >>", "BT /Caf#E9 12 Tf 10 10 Td (x) Tj ET",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		String saved = new String(save(load(pdf)), StandardCharsets.ISO_8859_1);
		assertTrue(saved.contains("/Caf\u00e9 "));
	}

	@Test
	void encryptedDocumentSavesAndOpensAgainWithItsPassword() throws Exception {
		String enc = new File(getClass().getResource("/encrypted-rc4-40.pdf").toURI()).getPath();
		PDFDocument doc = PDFDocument.loadDocument(enc, () -> "secret".getBytes());
		String content = "0 0 1 rg 10 10 30 30 re f";
		// The content decodes to plain operators only if decryption with the given password
		// worked.
		assertTrue(streams(doc).contains(content));
		byte[] saved = save(doc);
		String file = new String(saved, StandardCharsets.ISO_8859_1);
		// The saved bytes contain no clear "(Demo Version)" text and still hold the Encrypt entry.
		assertFalse(file.contains("(Demo Version)"));
		assertTrue(file.contains("/Encrypt"));
		PDFDocument back = PDFDocument.loadDocument(new ByteArrayInputStream(saved), () -> "secret".getBytes());
		assertTrue(streams(back).contains(content));
		// Reopening with a wrong password fails, which shows the saved copy is encrypted again and
		// not written in clear.
		assertThrows(PDFException.class, () -> PDFDocument.loadDocument(new ByteArrayInputStream(saved), () -> "x".getBytes()));
	}

	/** Two 200 x 200 pages; page 1 has a link "Go to page 2" to page 2; /Info /Title "Link test"; user password "secret". */
	PDFDocument linkFile() throws Exception {
		String path = new File(getClass().getResource("/link-rc4-40.pdf").toURI()).getPath();
		return PDFDocument.loadDocument(path, () -> "secret".getBytes());
	}

	@Test
	void linkToAPageNamesThatPageOfTheSavedTree() throws Exception {
		String saved = new String(save(linkFile()), StandardCharsets.ISO_8859_1);
		// The saved page tree lists both kids, one per line. Group 2 is the second page's object
		// number, and the link's Dest must name it with /Fit.
		Matcher kids = Pattern.compile("/Kids \\[\n(\\d+) 0 R\n(\\d+) 0 R\n\\]").matcher(saved);
		assertTrue(kids.find());
		assertTrue(saved.contains("/Dest [" + kids.group(2) + " 0 R /Fit]"));
		// Splitting on "/Type /Page" plus a newline counts page dictionaries only, because in
		// Pages nodes an "s" follows instead. The count must be two.
		assertEquals(2, saved.split("/Type /Page\n").length - 1);
	}

	@Test
	void stringsOfAnEncryptedFileReadTheSameAfterASave() throws Exception {
		byte[] saved = save(linkFile());
		PDFDocument back = PDFDocument.loadDocument(new ByteArrayInputStream(saved), () -> "secret".getBytes());
		// Info is found through the trailer and resolved from its reference. Its Title must
		// decrypt to the same text after the save.
		PdfDictionary info = (PdfDictionary) PdfObjects.resolveReference(((PdfDictionary) back.getObjects().get("Trailer")).get("Info"), back.getObjects());
		assertEquals("Link test", new String(((PdfString) info.get("Title")).getChars()));
		// Appending the reopened document into a new blank one writes the link's Contents string
		// without encryption, so the text can be checked as plain bytes.
		PDFDocument plain = PDFDocument.createBlankDocument();
		plain.appendDocument(back);
		assertTrue(new String(save(plain), StandardCharsets.ISO_8859_1).contains("/Contents (Go to page 2)"));
	}

	@Test
	void documentAppendedToItselfRepeatsItsPagesOnce() throws Exception {
		PDFDocument doc = load(PdfTestFiles.page(50, 60, "", ""));
		doc.appendNewPage(100, 100);
		// Appending the document to itself must copy each of its two pages once. The preemptive
		// timeout fails the test if appending keeps going.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> doc.appendDocument(doc));
		// Two pages plus one copy of each gives four, and the last of them is the 100x100 page.
		assertEquals(4, doc.getPageCount());
		PDFDocument back = load(save(doc));
		assertEquals(4, back.getPageCount());
		assertEquals(100, back.getPage(3).getPageWidth());
	}

	@Test
	void writerExampleReportsThePagesItSaved() throws Exception {
		PDFDocument doc = PDFDocument.createBlankDocument();
		// Twelve pages are saved, and under the page limit of the unlicensed state the file holds
		// ten, which is the number WriterExample must report.
		for (int i = 0; i < 12; i++)
			doc.appendNewPage(100, 100);
		File in = dir.resolve("in.pdf").toFile();
		doc.saveDocument(in.getPath());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// System.out is swapped to capture what the example prints, and it is restored in finally
		// even if main throws.
		System.setOut(new PrintStream(out));
		try {
			WriterExample.main(new String[] { in.getPath(), dir.resolve("out.pdf").toString() });
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString().contains("saved 10 pages"), out.toString());
	}

	@Test
	void printsDrawnPagesThroughTheRendererUpToTenPages() throws Exception {
		PDFDocument doc = PDFDocument.createBlankDocument();
		for (int i = 0; i < 12; i++)
			doc.appendNewPage(200, 200).createGraphics().fillRect(10, 10, 50, 50);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrinterJob job = PrinterJob.getPrinterJob();
		// A stream print service that writes PostScript into memory stands in for a printer, using
		// the first factory found.
		job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(out));
		doc.print(job);
		String ps = out.toString(StandardCharsets.ISO_8859_1);
		// Counting "%%Page:" markers gives ten of the twelve pages. The fillRect path must appear
		// as PostScript moves and lines at the drawn corners.
		assertEquals(10, ps.split("%%Page:").length - 1);
		assertTrue(ps.contains("10.0 10.0 M\n60.0 10.0 L\n60.0 60.0 L"));
	}

	@Test
	void demoModeWatermarksEachPageAndCapsSavingAtTenPages() throws Exception {
		// No key has been accepted here, and setKey with an arbitrary key leaves the state
		// unlicensed.
		assertFalse(PDFDocument.isLicensed());
		PDFDocument.setKey("ANY-KEY-1234");
		assertFalse(PDFDocument.isLicensed());
		assertTrue(PDFDocument.getVersion().endsWith("Demo Version"));

		PDFDocument doc = PDFDocument.createBlankDocument();
		for (int i = 0; i < 12; i++)
			doc.appendNewPage(100, 100);
		String saved = new String(save(doc), StandardCharsets.ISO_8859_1);
		// Twelve pages saved give a Count of 10 and one watermark text per saved page.
		assertTrue(saved.contains("/Count 10"));
		// split with limit -1 keeps trailing empty parts, so the number of pieces minus one equals
		// the number of matches.
		assertEquals(10, saved.split("\\(Demo Version\\) Tj", -1).length - 1);
		assertEquals(10, load(saved.getBytes(StandardCharsets.ISO_8859_1)).getPageCount());

		// a nested page tree of 12 pages loads 10
		StringBuilder[] kids = { new StringBuilder(), new StringBuilder() };
		// Objects are numbered from 1. Index 0 is the catalog (1), index 1 the root Pages (2),
		// indexes 2 and 3 two Pages nodes with six pages each (3 and 4), and indexes 4..15 the
		// pages 5..16.
		Object[] objects = new Object[16];
		objects[0] = "<< /Type /Catalog /Pages 2 0 R >>";
		objects[1] = "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 12 /MediaBox [0 0 50 50] >>";
		for (int i = 0; i < 12; i++) {
			kids[i / 6].append(i + 5).append(" 0 R ");
			objects[i + 4] = "<< /Type /Page /Parent " + (3 + i / 6) + " 0 R >>";
		}
		objects[2] = "<< /Type /Pages /Parent 2 0 R /Kids [" + kids[0] + "] /Count 6 >>";
		objects[3] = "<< /Type /Pages /Parent 2 0 R /Kids [" + kids[1] + "] /Count 6 >>";
		// Loading also stops at ten pages when the pages are spread over two branches of six.
		assertEquals(10, load(PdfTestFiles.pdf(objects)).getPageCount());
	}
}

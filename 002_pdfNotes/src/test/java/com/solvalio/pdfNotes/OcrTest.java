/*
 * Checks that OCR of a page loaded from a PNG adds text that can be extracted and survives a save
 * and reload, while the page still renders the same pixels. The test draws a phrase into an image,
 * loads it into a bean shown in a frame, and queues a click on the OCR button so that the test
 * thread can answer the dialog that follows. It then polls text extraction until a word appears.
 * Static helpers from PDFNotesBeanTest move work onto the event thread and wait for conditions.
 */
package com.solvalio.pdfNotes;

import static com.solvalio.pdfNotes.PDFNotesBeanTest.edt;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.later;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.press;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.document.EditableDocument;
import com.solvalio.document.EditablePage;
import com.solvalio.pdf.view.TextCollector;
import com.solvalio.pdfViewer.PDFPageView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** OCR from the OCR button (needs a display and Debian's tesseract-ocr and tesseract-ocr-eng). */
@Timeout(60)
class OcrTest {
	/**
	 * JUnit makes a new directory for each test and deletes it afterwards; it holds scan.png.
	 */
	@TempDir
	Path dir;

	/**
	 * Joins the characters TextCollector returns in its order, with no separators. Words therefore
	 * run together, which is why the last assertion looks for "Invoicenumber". createInverse
	 * throws if the render transform cannot be inverted.
	 */
	static String text(EditablePage page) throws Exception {
		StringBuilder s = new StringBuilder();
		for (TextCollector.TextChar c : TextCollector.collect(page, PDFPageView.getRenderTransform(page).createInverse()))
			s.append(c.text);
		return s.toString();
	}

	/**
	 * Renders the page into a fixed 300 x 100 RGB image, so only that top-left area of the render
	 * takes part in the before/after comparison.
	 */
	static int[] pixels(EditablePage page) {
		BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		page.render(g);
		g.dispose();
		// Reads the pixels row by row with a scan width of 300, giving 30,000 ints, one packed RGB
		// value per pixel.
		return image.getRGB(0, 0, 300, 100, null, 0, 300);
	}

	@Test
	void wordsOfAPictureOfTextBecomeInvisibleTextOfThePage() throws Exception {
		// a Letter page, which the demo watermark crosses
		BufferedImage scan = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scan.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 612, 792);
		g.setColor(Color.black);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font("SansSerif", Font.PLAIN, 30));
		// The y of 50 is the text's baseline, so the 30-point glyphs sit in the upper part of the
		// image.
		g.drawString("Invoice number", 20, 50);
		File png = dir.resolve("scan.png").toFile();
		ImageIO.write(scan, "png", png);

		JFrame frame = new JFrame();
		PDFNotesBean bean = new PDFNotesBean();
		// One-element arrays let lambdas that run on the event thread hand results back, because a
		// lambda can only capture effectively final locals.
		JButton[] ocr = new JButton[1];
		int[][] before = new int[1][];
		edt(() -> {
			ocr[0] = bean.activateOCR();
			frame.getContentPane().add(bean);
			frame.setSize(900, 700);
			frame.setVisible(true);
			bean.loadDocument(png.getPath());
			// The pixels are captured on the event thread right after loading, before OCR can
			// change anything.
			before[0] = pixels((EditablePage) bean.getDocument().getIPage(0));
		});
		// The click is queued rather than run with invokeAndWait, because it opens a modal dialog
		// that would block; press then finds "OK" from the test thread.
		later(() -> ocr[0].doClick());
		press("OK");
		EditablePage page = (EditablePage) bean.getDocument().getIPage(0);
		// Polls up to 200 times at 50 ms, about 10 seconds; an exception thrown by extraction
		// counts as "not yet".
		waitFor(() -> {
			try {
				return text(page).contains("number");
			} catch (Exception e) {
				return false;
			}
		});
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		edt(() -> {
			// The new text must not change how the page looks, so the render matches the one from
			// before OCR pixel for pixel.
			assertArrayEquals(before[0], pixels(page));
			((EditableDocument) bean.getDocument()).saveToStream(saved);
			frame.dispose();
		});
		EditableDocument copy = new EditableDocument(new ByteArrayInputStream(saved.toByteArray()), null);
		// The message argument puts the extracted text into the report when the check fails.
		assertTrue(text(copy.getEditablePage(0)).startsWith("Invoicenumber"), text(copy.getEditablePage(0)));
	}
}

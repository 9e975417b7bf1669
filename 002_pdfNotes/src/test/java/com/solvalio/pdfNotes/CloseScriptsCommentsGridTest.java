/*
 * Tests that a PDFNotesBean prints comments, runs the document-close script, hides and shows
 * comments, and draws rulers and a grid as their settings say. Each test builds a one-page 612 x
 * 792 PDF with a red square annotation through pdfOf, writes it to a temporary directory and loads
 * it into a bean in a fresh window. Results are read from captured output (a PostScript print
 * stream or System.out) or from pixels that blueAt paints from the first page view.
 */
package com.solvalio.pdfNotes;

import static com.solvalio.pdfNotes.AnnotationToolsTest.pdfOf;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.edt;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.window;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.pdf.PDFRenderHints;
import com.solvalio.pdf.PrintSettings;
import com.solvalio.pdf.view.PageView;
import com.solvalio.pdf.view.rulers.HorizontalRuler;
import com.solvalio.pdf.view.rulers.VerticalRuler;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Document-close scripts, hiding comments, rulers and grid, through the bean (needs a display). */
@Timeout(60)
class CloseScriptsCommentsGridTest {
	@TempDir
	Path dir;
	JFrame frame;
	PDFNotesBean bean;

	@BeforeEach
	void show() throws Exception {
		edt(() -> {
			frame = window(bean = new PDFNotesBean(), 900, 700);
		});
	}

	@AfterEach
	void close() throws Exception {
		edt(() -> frame.dispose());
	}

	/** A blank 612 x 792 page with a square comment; the catalog's /AA /WC runs the script on close. */
	String pdf(String script) throws Exception {
		// The script is placed raw inside a PDF literal string, so the caller must escape any
		// parentheses in it with a backslash, as the close-script test does.
		byte[] pdf = pdfOf("<< /Type /Catalog /Pages 2 0 R /AA << /WC << /S /JavaScript /JS (" + script + ") >> >> >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>", "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Annots [4 0 R] >>",
				"<< /Type /Annot /Subtype /Square /Rect [300 300 400 400] /C [1 0 0] >>");
		// nanoTime gives each call its own file name in the test's directory.
		Path f = dir.resolve("d" + System.nanoTime() + ".pdf");
		Files.write(f, pdf);
		return f.toString();
	}

	@Test
	void printedPagesShowTheComments() throws Exception {
		ByteArrayOutputStream ps = new ByteArrayOutputStream();
		edt(() -> {
			bean.loadPDF(pdf(""));
			PrinterJob job = PrinterJob.getPrinterJob();
			// The first stream print service that accepts printables and produces PostScript
			// writes the print job into ps instead of to a printer.
			job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
					DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(ps));
			bean.print(new PrintSettings(job));
		});
		// the square's red
		assertTrue(ps.toString(StandardCharsets.ISO_8859_1).contains("1.0 0.0 0.0  SC"));
	}

	@Test
	void closeRunsTheDocumentCloseScript() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// System.out is replaced so that the script's console output can be read; the finally
		// block restores it even when the test fails.
		System.setOut(new PrintStream(out, true));
		try {
			edt(() -> {
				// The doubled backslashes leave a single backslash before each parenthesis in the
				// PDF string; the script computes 6 * 7 = 42 and so should print "closing 42".
				bean.loadPDF(pdf("var n = 6 * 7; console.println\\('closing ' + n\\);"));
				// Closing must succeed, and closing is the point at which the catalog's /WC script
				// runs.
				assertTrue(bean.close(false));
			});
		} finally {
			System.setOut(old);
		}
		assertEquals("closing 42", out.toString().trim());
	}

	@Test
	void hideCommentsBoxHidesAndShowsTheComments() throws Exception {
		edt(() -> {
			bean.loadPDF(pdf(""));
			// The page has only one annotation, so the page view's first child is the square's
			// component.
			Component square = ((PageView) bean.getPageView(1)).getComponent(0);
			JCheckBox box = bean.getCommentPanel().getjcbHideComments();
			// Ticking the box hides the component and also turns off the global flag for rendering
			// comments.
			box.doClick();
			assertFalse(square.isVisible());
			assertFalse(PDFRenderHints.isRenderComments());
			// Showing comments through the bean also clears the checkbox, which keeps the box and
			// the view in agreement.
			bean.setCommentComponentsVisible(true);
			assertFalse(box.isSelected());
			assertTrue(square.isVisible());
			assertTrue(PDFRenderHints.isRenderComments());
		});
	}

	@Test
	void rulersAndGridFollowTheirSettings() throws Exception {
		edt(() -> {
			bean.loadPDF(pdf(""));
			RulerSettings rulers = new RulerSettings();
			rulers.setVisible(false);
			bean.setRulerSettings(rulers);
			assertFalse(find(HorizontalRuler.class).isShowing());
			assertFalse(find(VerticalRuler.class).isShowing());
			GridSettings grid = new GridSettings();
			// 72 points is one inch, so grid lines should fall at x = 72, 144, and so on, but not
			// at x = 36.
			grid.setSpacing(72);
			grid.setColor(Color.blue);
			bean.setGridSettings(grid);
			// a line an inch from the left edge, none half an inch from it
			assertTrue(blueAt(72, 36));
			assertFalse(blueAt(36, 36));
			// The bean keeps this same settings object, so changing it after setGridSettings takes
			// effect on the next paint.
			grid.setVisible(false);
			assertFalse(blueAt(72, 36));
		});
	}

	/** Whether the first page view shows blue within a pixel of the point (from the page's top left). */
	boolean blueAt(double x, double y) {
		PageView view = (PageView) bean.getPageView(1);
		BufferedImage img = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		view.paint(img.createGraphics());
		// The point is given from the page's top left, while PDF y runs up from the bottom, so y
		// becomes 792 - y before the page transform maps it to view pixels.
		Point2D p = view.getPageTransform().transform(new Point2D.Double(x, 792 - y), null);
		// One pixel on each side is checked because truncating x to an int can put a one-pixel
		// vertical line next to the computed column.
		for (int dx = -1; dx <= 1; dx++)
			if (img.getRGB((int) p.getX() + dx, (int) p.getY()) == Color.blue.getRGB()) return true;
		return false;
	}
}

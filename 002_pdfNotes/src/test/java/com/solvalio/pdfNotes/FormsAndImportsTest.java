/*
 * Tests how PDFNotesBean fills forms from FDF and XFDF, handles form and named actions, and turns
 * text and images into new PDFs. FORM describes a page with a text field name (value old, default
 * nobody), a field addr whose kid is the text field city, and a reset button; ACTIONS describes a
 * page with a SaveAs link and a Close push button. Each test writes form.pdf to a temporary
 * directory and shows an empty bean in a window. Results are checked through field values read by
 * value, text in the saved output from saved, pixels counted by ink, or dialogs answered through
 * press and choose.
 */
package com.solvalio.pdfNotes;

import static com.solvalio.pdfNotes.AnnotationToolsTest.choose;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.edt;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.find;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.later;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.press;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.waitFor;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.document.EditableDocument;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.actions.NamedAction;
import com.solvalio.pdf.actions.ResetForm;
import com.solvalio.pdf.form.impl.FieldImpl;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.view.PageView;
import com.solvalio.pdfViewer.edits.ViewerEdit;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Forms filled from FDF and XFDF, their actions, and text and images opened as new PDFs (needs a display). */
@Timeout(60)
class FormsAndImportsTest {
	/** A page with a text field "name", a field "addr" whose kid is the text field "city", and a reset button. */
	static final String FORM = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R /AcroForm << /Fields [4 0 R 5 0 R] >> >> endobj\n"
			+ "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
			+ "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 300 300] /Contents 8 0 R /Annots [4 0 R 7 0 R 6 0 R] >> endobj\n"
			+ "4 0 obj << /FT /Tx /T (name) /V (old) /DV (nobody) /Subtype /Widget /Rect [10 250 200 270] >> endobj\n"
			+ "5 0 obj << /FT /Tx /T (addr) /Kids [7 0 R] >> endobj\n"
			+ "7 0 obj << /T (city) /Parent 5 0 R /Subtype /Widget /Rect [10 220 200 240] >> endobj\n"
			+ "6 0 obj << /FT /Btn /Ff 65536 /T (reset) /Subtype /Widget /Rect [10 10 60 40] /A << /S /ResetForm >> >> endobj\n"
			+ "8 0 obj << /Length 0 >>\nstream\n\nendstream\nendobj\ntrailer << /Root 1 0 R >>\n%%EOF\n";

	/** A page with a link whose named action is SaveAs and a push button whose named action is Close. */
	static final String ACTIONS = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R /AcroForm << /Fields [5 0 R] >> >> endobj\n"
			+ "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
			+ "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 300 300] /Annots [4 0 R 5 0 R] >> endobj\n"
			+ "4 0 obj << /Subtype /Link /Rect [100 100 200 150] /A << /S /Named /N /SaveAs >> >> endobj\n"
			+ "5 0 obj << /FT /Btn /Ff 65536 /T (close) /Subtype /Widget /Rect [100 200 200 250] /A << /S /Named /N /Close >> >> endobj\n"
			+ "trailer << /Root 1 0 R >>\n%%EOF\n";

	/**
	 * A fresh directory for each test, so the relative name form.pdf in the FDF and XFDF files
	 * always finds the file written for that test.
	 */
	@TempDir
	Path dir;
	JFrame frame;
	PDFNotesBean bean;

	@BeforeEach
	void show() throws Exception {
		// FDF, XFDF and rendering tests all depend on this file being present.
		write("form.pdf", FORM);
		edt(() -> {
			frame = window(bean = new PDFNotesBean(), 900, 700);
		});
	}

	@AfterEach
	void close() throws Exception {
		edt(() -> frame.dispose());
	}

	String write(String name, String text) throws Exception {
		File f = dir.resolve(name).toFile();
		// ISO-8859-1 writes each char as a single byte, so the PDF and FDF text reaches the file
		// unchanged.
		Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		return f.getPath();
	}

	/** The value of the form's field of the fully qualified name. */
	String value(String name) {
		// Full names join parent and kid names with a dot, so the city field is found as
		// "addr.city".
		for (Object f : bean.getDocument().getAcroForm().getFieldList()) {
			if (name.equals(((FieldImpl) f).getFullName())) {
				PdfDictionary dict = ((FieldImpl) f).getDictionary();
				// Returns null for a field that has no /V, and "no field" when no field has that
				// name, so the two cases stay distinct.
				return dict.get("V") == null ? null : ((PdfString) dict.get("V")).getValue();
			}
		}
		return "no field";
	}

	String saved() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Saving runs on the event thread; decoding as ISO-8859-1 maps each byte to one char, so
		// contains-checks see the raw PDF syntax.
		edt(() -> ((EditableDocument) bean.getDocument()).saveToStream(out));
		return out.toString(StandardCharsets.ISO_8859_1);
	}

	@Test
	void openDialogOffersFormDataTextAndImagesAndOpensATextFile() throws Exception {
		String txt = write("notes.txt", "Hello\n");
		// Queued because the Open button shows a modal chooser.
		later(() -> bean.getToolbar().getjbOpen().doClick());
		waitFor(() -> find(JFileChooser.class) != null);
		FileFilter[] filters = find(JFileChooser.class).getChoosableFileFilters();
		String names = Arrays.toString(Arrays.stream(filters).map(FileFilter::getDescription).toArray());
		// One filter must cover PDF, both form-data formats, text and every listed image type.
		assertTrue(names.contains("*.pdf, *.fdf, *.xfdf, *.txt, *.bmp, *.gif, *.jpeg, *.jpg, *.png"), names);
		choose(new File(txt));
		waitFor(() -> bean.getDocument() != null);
		edt(() -> {
			// The text becomes a new PDF named after the text file; it has not been saved yet, so
			// the document counts as modified.
			assertEquals("notes.pdf", bean.getDocument().getPDFSource().getName());
			assertEquals(1, bean.getPageCount());
			assertTrue(bean.isModified());
		});
	}

	@Test
	void imageStreamOpensAsANewPdfOfItsSize() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 x 20 pixel image should give a page whose display size is 40 x 20.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		edt(() -> {
			bean.loadDocument(new ByteArrayInputStream(png.toByteArray()), "png");
			assertEquals(40, bean.getDocument().getIPage(0).getDisplayWidth());
			assertEquals(20, bean.getDocument().getIPage(0).getDisplayHeight());
			assertTrue(bean.isModified());
			// An unknown format name is refused before any bytes are read, with a message that
			// names the format.
			assertEquals("Invalid format name: xyz",
					assertThrows(PDFException.class, () -> bean.loadDocument(new ByteArrayInputStream(new byte[0]), "xyz")).getMessage());
		});
		// The page holds the image as an image XObject in the saved output.
		assertTrue(saved().contains("/Subtype /Image"));
	}

	@Test
	void fdfOpensThePdfItNamesAndFillsItsFields() throws Exception {
		// The FDF names form.pdf by a relative path, and nests the city value as a kid of addr.
		String fdf = write("data.fdf", "%FDF-1.2\n1 0 obj << /FDF 2 0 R >> endobj\n2 0 obj << /F (form.pdf) /Fields [<< /T (name) /V (Alice) >> "
				+ "<< /T (addr) /Kids [<< /T (city) /V (Berlin) >>] >>] >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n");
		edt(() -> {
			bean.loadDocument(fdf);
			// The relative name is resolved against the FDF file's own directory.
			assertEquals(dir.resolve("form.pdf").toString(), bean.getDocument().getPDFSource().getPath());
			assertEquals("Alice", value("name"));
			assertEquals("Berlin", value("addr.city"));
		});
		String file = saved();
		// Besides the new values, the saved PDF sets /NeedAppearances true.
		assertTrue(file.contains("/V (Alice)") && file.contains("/V (Berlin)") && file.contains("/NeedAppearances true"));
	}

	@Test
	void fdfWithoutPdfAsksForOneAndOtherFilesAreRefused() throws Exception {
		String noPdf = write("nopdf.fdf", "%FDF-1.2\n1 0 obj << /FDF << /Fields [] >> >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n");
		// With no /F in the FDF, the bean asks for a PDF; Cancel leaves it with no document.
		later(() -> bean.loadFDF(noPdf));
		press("Cancel");
		edt(() -> {
			assertNull(bean.getDocument());
			// form.fdf contains PDF text and text.fdf contains no FDF at all, which produce the
			// two different error messages below.
			String pdf = write("form.fdf", FORM), text = write("text.fdf", "no fdf");
			assertEquals("The file is not an FDF file.", assertThrows(PDFException.class, () -> bean.loadFDF(pdf)).getMessage());
			assertEquals("Error reading FDF file " + text, assertThrows(PDFException.class, () -> bean.loadFDF(text)).getMessage());
		});
	}

	@Test
	void xfdfOpensThePdfItNamesAndFillsItsFields() throws Exception {
		String xfdf = write("data.xfdf", "<?xml version=\"1.0\"?><xfdf xmlns=\"http://ns.adobe.com/xfdf/\"><f href=\"form.pdf\"/><fields>"
				+ "<field name=\"name\"><value>Bob</value></field><field name=\"addr\"><field name=\"city\"><value>Paris</value></field></field>"
				+ "</fields></xfdf>");
		// An unclosed root element, which loadXFDF must reject with a PDFException.
		String bad = write("bad.xfdf", "<xfdf>");
		edt(() -> {
			bean.loadDocument(xfdf);
			assertEquals("Bob", value("name"));
			assertEquals("Paris", value("addr.city"));
			assertThrows(PDFException.class, () -> bean.loadXFDF(bad));
		});
	}

	@Test
	void textFileBecomesPagesWrappedAtTheMargin() throws Exception {
		StringBuilder text = new StringBuilder();
		// 53 short lines followed by a single line of 100 characters.
		for (int i = 0; i < 53; i++) text.append("line\n");
		text.append("x".repeat(100));
		String txt = write("long.txt", text.toString());
		edt(() -> {
			bean.loadTextDocument(txt, null);
			// 54 lines fit a page: the 53 lines and the long line's first 78 characters, its rest on page 2
			assertEquals(2, bean.getPageCount());
			// The new PDF takes the text file's name with a .pdf extension.
			assertEquals("long.pdf", bean.getDocument().getPDFSource().getName());
		});
	}

	/** The black pixels of the first page's view in a box of PDF space. */
	int ink(Rectangle2D box) {
		PageView view = (PageView) bean.getPageView(1);
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		view.paint(g);
		g.dispose();
		// The box is mapped from PDF space into view pixels through the page transform and then
		// widened to whole pixels.
		Rectangle r = view.getPageTransform().createTransformedShape(box).getBounds();
		int n = 0;
		for (int x = r.x; x < r.getMaxX(); x++) {
			for (int y = r.y; y < r.getMaxY(); y++) {
				n += (image.getRGB(x, y) & 0x808080) == 0 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	void textFieldsShowTheirValuesInTheirBoxes() throws Exception {
		edt(() -> {
			bean.loadDocument(dir.resolve("form.pdf").toString());
			Rectangle2D name = new Rectangle2D.Double(10, 250, 190, 20);
			// The name field shows "old", so its box has ink, while city has no value and its box
			// stays blank.
			int old = ink(name);
			assertTrue(old > 0);
			assertEquals(0, ink(new Rectangle2D.Double(10, 220, 190, 20)));
			// ResetForm sets each field back to its /DV, so name changes from "old" to "nobody".
			bean.handleAction(new ResetForm());
			// "nobody" takes more ink than "old"
			assertTrue(ink(name) > old);
		});
	}

	@Test
	void resetButtonResetsTheFormAndNamedSaveAsAsksForAFile() throws Exception {
		edt(() -> {
			bean.loadDocument(dir.resolve("form.pdf").toString());
			// A no-op edit is added so that the null next-undo check below shows the reset click
			// cleared the undo history.
			bean.getUndoManager().addEdit(new ViewerEdit() {
				public void redo() {
				}

				public void undo() {
				}
			});
			PageView view = (PageView) bean.getPageView(1);
			// (30, 20) in PDF space lies inside the reset button's rectangle [10 10 60 40].
			Point2D p = view.getPageTransform().transform(new Point2D.Double(30, 20), null);
			Point at = SwingUtilities.convertPoint(view, (int) p.getX(), (int) p.getY(), view.getParent());
			Component pages = view.getParent();
			// The click is sent to the page view's parent, in that parent's coordinates.
			pages.dispatchEvent(new MouseEvent(pages, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1));
			assertEquals("nobody", value("name"));
			assertNull(bean.getUndoManager().getNextUndoAction());
		});
		// The SaveAs named action must show a file chooser, which choose then answers.
		later(() -> bean.handleAction(new NamedAction("SaveAs")));
		choose(null);
	}

	/** Moves the mouse to a point of the first page, in PDF space, and clicks there, as the window gets it. */
	void click(double x, double y) throws Exception {
		edt(() -> {
			PageView view = (PageView) bean.getPageView(1);
			Point2D p = view.getPageTransform().transform(new Point2D.Double(x, y), null);
			Point at = SwingUtilities.convertPoint(view, (int) p.getX(), (int) p.getY(), frame);
			// The events go in the order of a real click: move, press, release, click; the move
			// carries no button mask.
			for (int id : new int[] { MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				later(() -> frame.dispatchEvent(new MouseEvent(frame, id, 0, id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1)));
			}
		});
	}

	@Test
	void closeButtonAsksToSaveTheChangedDocument() throws Exception {
		edt(() -> {
			bean.loadPDF(write("actions.pdf", ACTIONS));
			// Marked as modified so that closing asks whether to save.
			bean.setModified(true);
		});
		// (150, 225) is the middle of the Close button's rectangle [100 200 200 250].
		click(150, 225);
		// Answering No discards the changes, and the bean ends with no document.
		press("No");
		waitFor(() -> bean.getDocument() == null);
	}

	@Test
	void clickOnALinkRunsItsAction() throws Exception {
		edt(() -> bean.loadPDF(write("actions.pdf", ACTIONS)));
		// (150, 125) lies inside the link's rectangle [100 100 200 150], whose SaveAs action shows
		// the chooser that choose answers.
		click(150, 125);
		choose(null);
	}
}

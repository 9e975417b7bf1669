/*
 * Drives the notes bean's drawing, markup, note and measuring tools with synthetic button clicks
 * and mouse events, then checks the annotations that land on the page, their PDF dictionaries and
 * what undo, redo, save and reload do to them. Each test starts from a freshly saved blank 612 x
 * 792 page shown in a 900 x 900 window, and some tests reload the bean with a page of text built
 * by openWords or openTd. Drags and clicks are given in PDF points and turned into component
 * pixels through the page view's transform before being dispatched, so the expected rectangles can
 * be written in page coordinates. Work that touches Swing goes through edt, while actions that
 * open a dialog go through later so that the test thread is left free to answer the dialog with
 * choose, typeNote or press.
 */
package com.solvalio.pdfNotes;

import static com.solvalio.pdfNotes.PDFNotesBeanTest.edt;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.find;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.later;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.press;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.waitFor;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.window;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.solvalio.document.EditableDocument;
import com.solvalio.document.EditablePage;
import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.CalloutImpl;
import com.solvalio.pdf.annotations.impl.FreeTextComponentBase;
import com.solvalio.pdf.annotations.impl.FreeTextImpl;
import com.solvalio.pdf.annotations.impl.InkImpl;
import com.solvalio.pdf.annotations.impl.LineImpl;
import com.solvalio.pdf.annotations.impl.LinkImpl;
import com.solvalio.pdf.annotations.impl.SquareImpl;
import com.solvalio.pdf.annotations.impl.TextMarkupAnnotationImpl;
import com.solvalio.pdf.annotations.impl.VerticesAnnotImpl;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdf.view.PageView;
import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdfNotes.textmarkup.LinkDrawTool;
import com.solvalio.pdfNotes.textmarkup.TextSelectionTool;
import com.solvalio.pdfProcess.PDFDocument;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The drawing tools through the bean's buttons and mouse, on one 612 x 792 page (needs a display). */
@Timeout(60)
class AnnotationToolsTest {
	/**
	 * A fresh directory per test; the page file and any saved or attached files are written here
	 * and vanish with it.
	 */
	@TempDir
	Path dir;
	/**
	 * Set on the event thread in show and disposed in close, so each test sees its own window.
	 */
	JFrame frame;
	PDFNotesBean bean;

	/**
	 * Saves a one-page blank PDF to disk first, then creates the window and loads that file on the
	 * event thread; validate lays the page view out so that getPageView(1) and its transform are
	 * ready before any mouse event is mapped.
	 */
	@BeforeEach
	void show() throws Exception {
		PDFDocument doc = PDFDocument.createBlankDocument();
		doc.appendNewPage(612, 792);
		File f = dir.resolve("page.pdf").toFile();
		doc.saveDocument(f.getPath());
		edt(() -> {
			frame = window(bean = new PDFNotesBean(), 900, 900);
			bean.loadPDF(f.getPath());
			frame.validate();
		});
	}

	@AfterEach
	void close() throws Exception {
		// Disposing the frame releases the bean's window even when the test failed, so no window
		// is left over for the next test.
		edt(() -> frame.dispose());
	}

	/**
	 * Page index 0 here is the page the views call page 1.
	 */
	EditablePage page() {
		return ((EditableDocument) bean.getDocument()).getEditablePage(0);
	}

	/**
	 * The newest annotation on page 0, which is the one each tool just added.
	 */
	AnnotationImpl last() {
		return page().getAnnotations().lastElement();
	}

	/** A PDF point of page 1 as a point of the glass pane. */
	Point glass(double x, double y) {
		// The page transform maps PDF points to the view's pixels, PDF y growing upward and pixel
		// y downward; rounding keeps a point such as 100.6 from landing on pixel 100 as a cast
		// would, and the result is moved into the glass pane, where the tools listen.
		PageView view = (PageView) bean.getPageView(1);
		Point2D p = view.getPageTransform().transform(new Point2D.Double(x, y), null);
		return SwingUtilities.convertPoint(view, (int) Math.round(p.getX()), (int) Math.round(p.getY()), bean.getRootPane().getGlassPane());
	}

	void mouse(Component c, int id, Point p, int clicks) {
		// Each event carries button 1 both as its button and in the modifiers, so listeners that
		// test either see a left-button press; the click count is what tells a single click from
		// the closing double click.
		c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, clicks, false, MouseEvent.BUTTON1));
	}

	/** Presses a tool button, then drags on the page from one PDF point to another. */
	void draw(AbstractButton tool, double x1, double y1, double x2, double y2) throws Exception {
		edt(() -> drag(tool, x1, y1, x2, y2));
	}

	/** As draw, on the event thread; with no button, the tool running takes the drag. */
	void drag(AbstractButton tool, double x1, double y1, double x2, double y2) {
		// The stamp, image and attachment tests arm the tool beforehand and pass null, so the drag
		// goes to whatever tool the glass pane already holds.
		if (tool != null) {
			tool.doClick();
		}
		Component g = bean.getRootPane().getGlassPane();
		// A drag from (100, 600) to (200, 500) presses at one corner and releases at the opposite
		// one, and the tools take the rectangle from these two points whatever their order.
		mouse(g, MouseEvent.MOUSE_PRESSED, glass(x1, y1), 1);
		mouse(g, MouseEvent.MOUSE_DRAGGED, glass(x2, y2), 1);
		mouse(g, MouseEvent.MOUSE_RELEASED, glass(x2, y2), 1);
	}

	/** Presses a tool button, then clicks the points, the last one twice. */
	void clicks(AbstractButton tool, double... xy) throws Exception {
		edt(() -> {
			tool.doClick();
			Component g = bean.getRootPane().getGlassPane();
			// The array holds x, y pairs, so the loop steps by 2 and an odd length would read past
			// the end.
			for (int i = 0; i < xy.length; i += 2) {
				mouse(g, MouseEvent.MOUSE_CLICKED, glass(xy[i], xy[i + 1]), 1);
			}
			// The final point is sent again with a click count of 2, which ends the shape; for the
			// points (100,100), (200,100), (150,200) four events go out, yet the polygon tests
			// expect 3 vertices, so the double click closes without adding a vertex.
			mouse(g, MouseEvent.MOUSE_CLICKED, glass(xy[xy.length - 2], xy[xy.length - 1]), 2);
		});
	}

	static void assertRect(double x, double y, double w, double h, Rectangle2D r) {
		// All four values are compared with a tolerance of 1.5 points, enough to absorb the
		// rounding of points to pixels and back.
		assertArrayEquals(new double[] { x, y, w, h }, new double[] { r.getX(), r.getY(), r.getWidth(), r.getHeight() }, 1.5);
	}

	@Test
	void rectangleIsDrawnMovedResizedUndoneAndRedone() throws Exception {
		// Dragging (100,600) to (200,500) yields a 100 x 100 square whose lower left corner is
		// (100,500); after drawing, the tool hands over to the hand and leaves the new square
		// selected.
		draw(bean.getAnnotToolbar().getjbSquare(), 100, 600, 200, 500);
		AnnotationImpl square = last();
		assertEquals("Square", square.getSubtype());
		assertEquals(Color.red, square.getColor());
		assertRect(100, 500, 100, 100, square.getRectangle());
		AnnotationComponentBase comp = (AnnotationComponentBase) square.getComponent();
		assertTrue(comp.isShowing() && comp.isSelected());
		assertTrue(bean.getSelectToolbar().getjbHand().isSelected());
		// The move of +50, +20 pixels and the resize of +30, +40 pixels assume one pixel per point
		// at this zoom: the square goes to (150,480) and then grows to 130 x 140, its bottom
		// dropping to 480 - 40 = 440 because pixel y runs downward.
		edt(() -> {
			Point inside = new Point(comp.getWidth() / 2, comp.getHeight() / 2);
			mouse(comp, MouseEvent.MOUSE_PRESSED, inside, 1);
			mouse(comp, MouseEvent.MOUSE_RELEASED, new Point(inside.x + 50, inside.y + 20), 1);
			Point corner = new Point(comp.getWidth() - 3, comp.getHeight() - 3);
			mouse(comp, MouseEvent.MOUSE_PRESSED, corner, 1);
			mouse(comp, MouseEvent.MOUSE_RELEASED, new Point(corner.x + 30, corner.y + 40), 1);
		});
		assertRect(150, 440, 130, 140, square.getRectangle());
		assertTrue(bean.isModified());
		// Undo runs in reverse order: the first undo restores the 100 x 100 size at the moved spot
		// (150,480), the second the move, the third the creation, which also takes the component
		// off the page view; redo puts back the very same annotation object and component.
		edt(() -> {
			bean.getEditToolbar().getjbUndo().doClick();
			assertRect(150, 480, 100, 100, square.getRectangle());
			bean.getEditToolbar().getjbUndo().doClick();
			bean.getEditToolbar().getjbUndo().doClick();
			assertEquals(0, page().getAnnotations().size());
			assertTrue(comp.getParent() == null);
			bean.getEditToolbar().getjbRedo().doClick();
			assertSame(square, last());
			assertSame(bean.getPageView(1), comp.getParent());
		});
	}

	@Test
	void areaHighlightIsAFilledSeeThroughRectangle() throws Exception {
		// The area highlight tool also makes a square annotation, distinguished by a yellow fill,
		// no border and 0.4 opacity.
		draw(bean.getAnnotToolbar().getjbHighlight(), 100, 600, 300, 580);
		SquareImpl highlight = (SquareImpl) last();
		assertTrue(highlight.isAreaHighlight());
		assertEquals(Color.yellow, highlight.getInteriorColor());
		assertEquals(0, highlight.getLineWidth());
		assertEquals(0.4f, highlight.getOpacity(), 0.01);
	}

	@Test
	void areaHighlightIsSavedWithAnAppearanceOfItsOpacity() throws Exception {
		draw(bean.getAnnotToolbar().getjbHighlight(), 100, 600, 300, 580);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The saved bytes are searched as ISO-8859-1, which maps each byte to one char, so binary
		// streams cannot break the text search.
		edt(() -> bean.saveDocument(out));
		// the fill opacity of the appearance's graphics state
		assertTrue(out.toString(StandardCharsets.ISO_8859_1).contains("/ca 0.4"));
	}

	@Test
	void undoAfterAZoomGivesTheExactRectangleBack() throws Exception {
		// The ellipse is resized and the view then zoomed to 150 before undoing; the exact
		// equality shows that undo restores the stored PDF rectangle rather than one recomputed
		// from pixels at the new scale.
		draw(bean.getAnnotToolbar().getjbCircle(), 250, 740, 350, 680);
		AnnotationImpl ellipse = last();
		Rectangle2D drawn = (Rectangle2D) ellipse.getRectangle().clone();
		edt(() -> {
			Component comp = ellipse.getComponent();
			Point corner = new Point(comp.getWidth() - 3, comp.getHeight() - 3);
			mouse(comp, MouseEvent.MOUSE_PRESSED, corner, 1);
			mouse(comp, MouseEvent.MOUSE_RELEASED, new Point(corner.x + 30, corner.y + 20), 1);
			bean.setScale(150);
			bean.getEditToolbar().getjbUndo().doClick();
			assertEquals(drawn, ellipse.getRectangle());
		});
	}

	@Test
	void undonePolygonIsNoLongerSelected() throws Exception {
		clicks(bean.getAnnotToolbar().getjbPolygon(), 100, 100, 200, 100, 150, 200);
		edt(() -> {
			// While the polygon is selected, a tool bar sits inside the page view; undoing its
			// creation must clear the selection and remove that bar along with it.
			assertNotNull(PDFNotesBeanTest.find(bean.getPageView(1), JToolBar.class, null));
			bean.getEditToolbar().getjbUndo().doClick();
			assertTrue(bean.getAnnotationManager().getSelectedComponents().isEmpty());
			// the mini bar goes
			assertNull(PDFNotesBeanTest.find(bean.getPageView(1), JToolBar.class, null));
		});
	}

	@Test
	void ellipseIsDrawnInTheDraggedRectangle() throws Exception {
		// Drag (300,300) to (400,250) gives a 100 x 50 rectangle with lower left (300,250), and
		// the ellipse fills it.
		draw(bean.getAnnotToolbar().getjbCircle(), 300, 300, 400, 250);
		assertEquals("Circle", last().getSubtype());
		assertRect(300, 250, 100, 50, last().getRectangle());
	}

	@Test
	void lineAndArrowJoinTheEndsOfTheDrag() throws Exception {
		// A line keeps the drag's ends as its endpoints, here (100,100) to (300,200), and its
		// rectangle covers both; the arrow is a line annotation with an arrow intent and line
		// endings under LE.
		draw(bean.getAnnotToolbar().getjbLine(), 100, 100, 300, 200);
		LineImpl line = (LineImpl) last();
		assertArrayEquals(new double[] { 100, 100, 300, 200 }, new double[] { line.getX1(), line.getY1(), line.getX2(), line.getY2() }, 1.5);
		assertTrue(line.getRectangle().contains(100, 100) && line.getRectangle().contains(300, 200));
		draw(bean.getAnnotToolbar().getjbArrow(), 100, 300, 300, 300);
		assertTrue(((LineImpl) last()).isIntentArrow());
		assertNotNull(last().getDictionary().get("LE"));
	}

	@Test
	void polygonAndCloudCloseThroughTheClickedPoints() throws Exception {
		clicks(bean.getAnnotToolbar().getjbPolygon(), 100, 100, 200, 100, 150, 200);
		VerticesAnnotImpl polygon = (VerticesAnnotImpl) last();
		assertEquals("Polygon", polygon.getSubtype());
		assertEquals(3, polygon.getVertices().getVertexCount());
		// The cloud tool writes a polygon too, differing only by its border effect entry BE.
		clicks(bean.getAnnotToolbar().getjbCloud(), 300, 100, 400, 100, 400, 200);
		assertEquals("Polygon", last().getSubtype());
		assertNotNull(last().getDictionary().get("BE"));
	}

	@Test
	void polylineIsOpenThroughTheClickedPoints() throws Exception {
		// Two points, the second also double clicked, give a two-vertex open polyline.
		clicks(bean.getAnnotToolbar().getjbPolyline(), 100, 100, 200, 150);
		VerticesAnnotImpl polyline = (VerticesAnnotImpl) last();
		assertEquals("PolyLine", polyline.getSubtype());
		assertEquals(2, polyline.getVertices().getVertexCount());
	}

	@Test
	void pencilStrokesBecomeOneInkAnnotationWhenCommitted() throws Exception {
		// The first stroke is drawn with the pencil button, and the second stroke follows without
		// pressing it again: press at (200,100), drags to (220,130) and (250,150), release at
		// (250,150).
		draw(bean.getAnnotToolbar().getjbPencil(), 100, 100, 150, 150);
		edt(() -> {
			Component g = bean.getRootPane().getGlassPane();
			mouse(g, MouseEvent.MOUSE_PRESSED, glass(200, 100), 1);
			mouse(g, MouseEvent.MOUSE_DRAGGED, glass(220, 130), 1);
			mouse(g, MouseEvent.MOUSE_DRAGGED, glass(250, 150), 1);
			mouse(g, MouseEvent.MOUSE_RELEASED, glass(250, 150), 1);
			// Strokes stay pending until another tool is chosen; pressing the hand commits both as
			// one ink annotation with 2 gestures, the second holding 3 vertices, since the release
			// repeats the last drag point.
			assertEquals(0, page().getAnnotations().size());
			bean.getSelectToolbar().getjbHand().doClick();
		});
		InkImpl ink = (InkImpl) last();
		assertEquals(2, ink.getGestures().getGestureCount());
		assertEquals(3, ink.getGestures().getGesture(1).getVertexCount());
	}

	/** Types into the text box being edited and ends the editing. */
	void type(String text) throws Exception {
		// The free text component must have its text editor placed inside itself, which shows that
		// editing is under way; stopEditing copies the editor's text into the annotation.
		edt(() -> {
			FreeTextComponentBase comp = (FreeTextComponentBase) last().getComponent();
			assertSame(comp, comp.getTextEditor().getParent());
			comp.getTextEditor().setText(text);
			comp.stopEditing();
		});
	}

	@Test
	void textBoxIsTypedInPlace() throws Exception {
		// A dragged text box keeps the dragged rectangle exactly: (100,700) to (300,650) gives 200
		// x 50 at (100,650).
		draw(bean.getAnnotToolbar().getjbFreeText(), 100, 700, 300, 650);
		type("Hello");
		assertEquals("Hello", last().getContents());
		assertRect(100, 650, 200, 50, last().getRectangle());
	}

	@Test
	void saveTakesTheTextBeingTypedAndADoubleClickEditsItAgain() throws Exception {
		draw(bean.getAnnotToolbar().getjbFreeText(), 100, 700, 300, 650);
		FreeTextComponentBase comp = (FreeTextComponentBase) last().getComponent();
		// The save button is pressed while the editor still holds unsaved text, and the file
		// written to page.pdf must contain it; the bean then reports itself unmodified.
		edt(() -> {
			comp.getTextEditor().setText("Lost words");
			bean.getEditToolbar().getjbSave().doClick();
		});
		edt(() -> assertFalse(bean.isModified()));
		assertEquals("Lost words", new EditableDocument(dir.resolve("page.pdf").toString(), null).getEditablePage(0).getAnnotations().get(0).getContents());
		// A double click on the saved box opens the editor again; commitEdits takes the new text
		// and marks the document modified once more.
		edt(() -> {
			mouse(comp, MouseEvent.MOUSE_CLICKED, new Point(20, 20), 2);
			comp.getTextEditor().setText("Found words");
			bean.commitEdits();
			assertEquals("Found words", last().getContents());
			assertTrue(bean.isModified());
		});
	}

	@Test
	void misspeltWordTypedInATextBoxIsMarkedWithSpellChecking() throws Exception {
		// Spell checking is switched on only for this test and switched off in finally so later
		// tests do not get highlights; in "check this wrod" the misspelt word starts at offset 11,
		// and waitFor polls because the checker marks words after the text is set.
		PDFNotesBean.enableSpellChecking(true, false);
		try {
			draw(bean.getAnnotToolbar().getjbFreeText(), 100, 700, 300, 650);
			JTextComponent editor = ((FreeTextComponentBase) last().getComponent()).getTextEditor();
			edt(() -> editor.setText("check this wrod"));
			waitFor(() -> editor.getHighlighter().getHighlights().length == 1);
			assertEquals(11, editor.getHighlighter().getHighlights()[0].getStartOffset());
		} finally {
			PDFNotesBean.enableSpellChecking(false, false);
		}
	}

	@Test
	void calloutPointsFromItsBoxToThePressedPoint() throws Exception {
		// The callout's rectangle reaches from the pressed point (100,400) out to x 349 and y 499,
		// beyond the dragged box, because it also holds the box the leader line points from; the
		// leader line is stored under CL.
		draw(bean.getAnnotToolbar().getjbCallOut(), 100, 400, 200, 500);
		type("Look");
		CalloutImpl callout = (CalloutImpl) last();
		assertEquals("FreeTextCallout", ((PdfName) callout.getDictionary().get("IT")).getName());
		assertTrue(callout.getRectangle().contains(100, 400) && callout.getRectangle().contains(349, 499));
		assertNotNull(callout.getDictionary().get("CL"));
	}

	@Test
	void typewriterTextIsPlacedWhereClicked() throws Exception {
		// A click without movement places typewriter text: the box is 200 x 20, hanging down from
		// the clicked point so its lower left is (100,280), and it has no border.
		draw(bean.getAnnotToolbar().getjbTypeWriter(), 100, 300, 100, 300);
		type("Typed");
		assertTrue(((FreeTextImpl) last()).isIntentTypeWriter());
		assertRect(100, 280, 200, 20, last().getRectangle());
		assertEquals(0, ((FreeTextImpl) last()).getBorderWidth());
	}

	@Test
	void distancePerimeterAndAreaShowTheirMeasure() throws Exception {
		// Measures use 72 points to the inch: 244 - 100 = 144 points reads "2 in", the perimeter
		// 72 + 72 = 144 points also reads "2 in", and a 72 x 72 area of 5184 square points reads
		// "1 sq in".
		draw(bean.getAnnotToolbar().getjbDistance(), 100, 100, 244, 100);
		assertEquals("2 in", last().getContents());
		clicks(bean.getAnnotToolbar().getjbPerimeter(), 100, 200, 172, 200, 172, 272);
		assertEquals("2 in", last().getContents());
		clicks(bean.getAnnotToolbar().getjbArea(), 300, 200, 372, 200, 372, 272, 300, 272);
		assertEquals("1 sq in", last().getContents());
	}

	@Test
	void calibrationSetsTheUnitOfLaterMeasures() throws Exception {
		// Calibration runs on the event thread, while the mouse events go through invokeLater
		// because the release opens a dialog that waitFor must find.
		edt(() -> bean.startMeasurementCalibration());
		SwingUtilities.invokeLater(() -> {
			Component g = bean.getRootPane().getGlassPane();
			mouse(g, MouseEvent.MOUSE_PRESSED, glass(100, 100), 1);
			mouse(g, MouseEvent.MOUSE_RELEASED, glass(300, 100), 1);
		});
		JTextField[] answer = new JTextField[1];
		// The dialog's text field is searched in every showing JDialog; the one-element array lets
		// the lambda hand the field back to the test thread.
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog) answer[0] = (JTextField) PDFNotesBeanTest.find(w, JTextField.class, null);
			return answer[0] != null;
		});
		// Calling the 200 points from (100,100) to (300,100) "10 cm" makes one point 0.05 cm, so
		// the later 100-point distance reads 5 cm; calibrating itself adds no annotation.
		edt(() -> answer[0].setText("10 cm"));
		press("OK");
		assertEquals(0, page().getAnnotations().size());
		draw(bean.getAnnotToolbar().getjbDistance(), 100, 300, 200, 300);
		assertEquals("5 cm", last().getContents());
	}

	/** A PDF of one 612 x 792 page turned 90 degrees. */
	static byte[] rotatedPage() {
		// The same page as the other tests, but with Rotate 90 so that the view turns it a quarter
		// turn.
		return pdfOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Rotate 90 >>");
	}

	/** A PDF of the objects, numbered from 1, the first the catalog. */
	static byte[] pdfOf(String... objects) {
		// The PDF text is built in a StringBuilder whose length is its byte offset, since all
		// content is ASCII and encoded as ISO-8859-1; the cross-reference table starts with the
		// free entry for object 0.
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			// Each entry is 20 bytes, a 10-digit offset, generation 00000 and n; the first object
			// sits right after the 9-byte header "%PDF-1.4\n", so its entry reads 0000000009.
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		// startxref must give the offset of the xref keyword, which is the text length before the
		// table is appended.
		int start = pdf.length();
		// Size counts object 0 as well, and Root names object 1, so the first object passed must
		// be the catalog.
		pdf.append(xref).append("trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	@Test
	void addedAnnotationsTurnWithThePageAndAreRemoved() throws Exception {
		List<String> heard = new ArrayList<>();
		edt(() -> {
			// The listener records only additions and deletions with their page index, so the
			// order and count of events can be checked after the event-thread work is done.
			bean.addPDFListener(new IPDFListener() {
				public void afterDocOpened(PDFNotesBean b, String path, File file) {
				}

				public void afterDocSaved(PDFNotesBean b, String path, File file) {
				}

				public void afterDocClosed(PDFNotesBean b) {
				}

				public void annotAdded(PDFNotesBean b, AnnotationImpl a, IPDFPage p, int i) {
					heard.add("added " + a.getSubtype() + " " + i);
				}

				public void annotDeleted(PDFNotesBean b, AnnotationImpl a, int i) {
					heard.add("deleted " + a.getSubtype() + " " + i);
				}

				public void annotModified(PDFNotesBean b, AnnotationImpl a, int i) {
				}
			});
			bean.loadPDF(new java.io.ByteArrayInputStream(rotatedPage()));
			FreeTextImpl text = new FreeTextImpl("Turned", (DocumentContext) ((EditableDocument) bean.getDocument()).getContext());
			// The note is 40 points wide and 200 high in PDF space; on the page turned 90 degrees
			// its component should come out wider than it is high, and the bean sets the text
			// rotation to 90 to match.
			text.setBounds(100, 100, 40, 200);
			bean.addAnnotation(text, 0);
			assertEquals(90, text.getTextRotation());
			assertTrue(text.getComponent().isShowing());
			// on the page turned clockwise, PDF's y runs across the view
			assertTrue(text.getComponent().getWidth() > text.getComponent().getHeight());
			// Removing it through the bean must empty the page and fire exactly one deletion after
			// the one addition.
			bean.removeAnnotation(text, 0);
			assertEquals(0, page().getAnnotations().size());
		});
		assertEquals(List.of("added FreeText 0", "deleted FreeText 0"), heard);
	}

	@Test
	void savedAnnotationsCarryAppearancesAndOpenAsComponents() throws Exception {
		// A square and a cloud are drawn and the document is both saved to a file and written to a
		// stream; after reload the cloud comes second, keeps its 3 vertices and gets a showing
		// component.
		draw(bean.getAnnotToolbar().getjbSquare(), 100, 600, 200, 500);
		clicks(bean.getAnnotToolbar().getjbCloud(), 300, 100, 400, 100, 400, 200);
		File saved = dir.resolve("saved.pdf").toFile();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		edt(() -> {
			bean.saveDocument(saved.getPath());
			bean.saveDocument(out);
			// Clearing the modified flag stops loadPDF from asking whether to save the current
			// document, which would open a dialog on the event thread.
			bean.setModified(false);
			bean.loadPDF(saved.getPath());
			assertEquals(2, page().getAnnotations().size());
			assertTrue(page().getAnnotations().get(1).getComponent().isShowing());
			assertEquals(3, ((VerticesAnnotImpl) page().getAnnotations().get(1)).getVertices().getVertexCount());
		});
		String file = out.toString(StandardCharsets.ISO_8859_1);
		// Splitting on the marker gives one more piece than it has occurrences, so 2 means each of
		// the two annotations was saved with a form XObject appearance.
		assertEquals(2, file.split("/Subtype /Form").length - 1);
		assertTrue(file.contains("/Subtype /Square"));
	}

	/** Answers the file dialog with the file, or cancels it for null. */
	static void choose(File file) throws Exception {
		// The chooser is polled for, since it is opened by an action handed to later.
		waitFor(() -> find(JFileChooser.class) != null);
		JFileChooser fc = find(JFileChooser.class);
		edt(() -> {
			// A null file cancels the chooser, which the attachment test uses to check that
			// nothing is added.
			if (file == null) {
				fc.cancelSelection();
			} else {
				fc.setSelectedFile(file);
				fc.approveSelection();
			}
		});
	}

	/** Types the text in the note's dialog and presses OK. */
	static void typeNote(String text) throws Exception {
		// The note dialog is found by its text area; the text is set on the event thread and OK is
		// pressed from the test thread.
		waitFor(() -> find(JTextArea.class) != null);
		edt(() -> find(JTextArea.class).setText(text));
		press("OK");
	}

	@Test
	void noteTextIsTypedWhenPlacedChangedByADoubleClickUndoneAndSaved() throws Exception {
		// Placing a note opens its dialog at once, so the drag goes through later and typeNote
		// answers it with "First"; a double click on the note's component opens it again for
		// "Second".
		later(() -> drag(bean.getAnnotToolbar().getjbNote(), 100, 700, 100, 700));
		typeNote("First");
		later(() -> mouse(last().getComponent(), MouseEvent.MOUSE_CLICKED, new Point(10, 10), 2));
		typeNote("Second");
		File saved = dir.resolve("note.pdf").toFile();
		edt(() -> {
			assertEquals("Second", last().getContents());
			// One undo takes the edit back to "First", and the file saved afterwards holds that
			// text.
			bean.getEditToolbar().getjbUndo().doClick();
			assertEquals("First", last().getContents());
			bean.saveDocument(saved.getPath());
		});
		assertEquals("First", new EditableDocument(saved.getPath(), null).getEditablePage(0).getAnnotations().get(0).getContents());
	}

	@Test
	void noteAndCaretArePlacedByAClickAndASoundPlaysTheChosenFile() throws Exception {
		// Cancelling the note's dialog still leaves a 20 x 20 note icon hanging below the clicked
		// point, at (100,680).
		later(() -> drag(bean.getAnnotToolbar().getjbNote(), 100, 700, 100, 700));
		press("Cancel");
		assertEquals("Text", last().getSubtype());
		assertRect(100, 680, 20, 20, last().getRectangle());
		assertTrue(last().getComponent().isShowing());
		// A click with the text insert tool places a blue caret annotation.
		draw(bean.getAnnotToolbar().getjbTextInsert(), 200, 700, 200, 700);
		assertEquals("Caret", last().getSubtype());
		assertEquals(Color.blue, last().getColor());

		File wav = dir.resolve("beep.wav").toFile();
		// 8000 Hz, 16-bit, mono, signed, little-endian: 800 frames of 2 bytes are the 1600 zero
		// bytes, a tenth of a second.
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[1600]), format, 800), AudioFileFormat.Type.WAVE, wav);
		later(() -> drag(bean.getAnnotToolbar().getjbSound(), 300, 700, 300, 700));
		choose(wav);
		// The sound annotation comes after the chooser is answered, so the test waits for a third
		// annotation; its stream keeps the rate 8000 under R and decodes back to all 1600 bytes.
		waitFor(() -> page().getAnnotations().size() == 3);
		WritableStream sound = (WritableStream) PdfObjects.resolveReference(last().getDictionary().get("Sound"),
				((EditableDocument) bean.getDocument()).objectTable());
		assertEquals(8000, ValueUtil.toInt(sound.get("R")));
		assertEquals(1600, sound.decode().length);
		// Undo leaves the note and the caret, 2 annotations, and redo brings the sound back as the
		// newest.
		edt(() -> {
			bean.getEditToolbar().getjbUndo().doClick();
			assertEquals(2, page().getAnnotations().size());
			bean.getEditToolbar().getjbRedo().doClick();
			assertEquals("Sound", last().getSubtype());
		});
	}

	@Test
	void linkToolDrawsUntilItsButtonIsPressedAgain() throws Exception {
		// The link tool draws a rectangle like the others, 100 x 20 at (100,580), with a solid
		// border whose width is written in its BS dictionary.
		draw(bean.getAnnotToolbar().getjbLink(), 100, 600, 200, 580);
		LinkImpl link = (LinkImpl) last();
		assertRect(100, 580, 100, 20, link.getRectangle());
		assertEquals('S', link.getBorderStyle());
		assertTrue(((PdfDictionary) link.getDictionary().get("BS")).get("W") != null);
		// Unlike the shape tools, the link tool stays in the glass pane after drawing, and only a
		// second press of its button clears it.
		edt(() -> {
			assertTrue(bean.getRootPane().getGlassPane() instanceof ToolGlassPane);
			assertTrue(((ToolGlassPane) bean.getRootPane().getGlassPane()).getTool() instanceof LinkDrawTool);
			bean.getAnnotToolbar().getjbLink().doClick();
			assertEquals(null, ((ToolGlassPane) bean.getRootPane().getGlassPane()).getTool());
		});
	}

	@Test
	void fileAttachmentEmbedsTheChosenFileAndNoneIsAddedWithoutOne() throws Exception {
		File file = dir.resolve("note.txt").toFile();
		java.nio.file.Files.write(file.toPath(), "attached".getBytes(StandardCharsets.US_ASCII));
		// The attachment tool is started by handing the bean an action event with its command,
		// rather than through the button.
		ActionEvent attach = new ActionEvent(bean.getAnnotToolbar().getjbAttachFile(), ActionEvent.ACTION_PERFORMED, "AttachFileAnnot");
		later(() -> {
			// Arming the tool and placing the point run together on the event thread; placing
			// opens the file chooser, so this too goes through later.
			bean.actionPerformed(attach);
			drag(null, 100, 700, 100, 700);
		});
		// Cancelling the chooser adds no annotation and puts the hand back as the selected tool,
		// which is what waitFor waits for.
		choose(null);
		waitFor(() -> bean.getSelectToolbar().getjbHand().isSelected());
		edt(() -> assertEquals(0, page().getAnnotations().size()));
		later(() -> {
			bean.actionPerformed(attach);
			drag(null, 100, 700, 100, 700);
		});
		// Choosing the file adds one annotation named after the file, with the file's bytes
		// embedded in the stream found under FS, EF, F.
		choose(file);
		waitFor(() -> page().getAnnotations().size() == 1);
		assertEquals("note.txt", last().getContents());
		PdfDictionary spec = (PdfDictionary) last().getDictionary().get("FS");
		WritableStream embedded = (WritableStream) PdfObjects.resolveReference(((PdfDictionary) spec.get("EF")).get("F"),
				((EditableDocument) bean.getDocument()).objectTable());
		assertEquals("attached", new String(embedded.decode(), StandardCharsets.US_ASCII));
	}

	@Test
	void stampMenuPlacesTheChosenStandardStamp() throws Exception {
		// The stamp button shows a menu of 18 entries; choosing Not Approved arms a stamp tool,
		// and a click then places it.
		edt(() -> {
			bean.getAnnotToolbar().getjbStamp().doClick();
			assertTrue(bean.getAnnotToolbar().getJmAddStamps().isShowing());
			assertEquals(18, bean.getAnnotToolbar().getJmAddStamps().getComponentCount());
			bean.getAnnotToolbar().getJmiAddStampNotApproved().doClick();
		});
		draw(null, 100, 700, 100, 700);
		assertEquals("NotApproved", ((PdfName) last().getDictionary().get("Name")).getName());
		// The standard stamp is 150 x 40 and hangs down from the clicked point, so its lower left
		// is (100,660).
		assertRect(100, 660, 150, 40, last().getRectangle());
	}

	@Test
	void imageStampsTakeTheirSizeFromTheImagesResolution() throws Exception {
		// 40 x 20 pixels at 144 dots per inch
		File png = new File(getClass().getResource("/stamp144.png").toURI());
		// The image button opens a chooser, so it is pressed through later and answered by choose.
		later(() -> bean.getAnnotToolbar().getjbImage().doClick());
		choose(png);
		draw(null, 100, 700, 100, 700);
		// An image's size in points is pixels times 72 over its resolution: 40 x 20 pixels at 144
		// dots per inch become 20 x 10 points, hanging down from y 700 to 690.
		assertRect(100, 690, 20, 10, last().getRectangle());
		// a JPEG that names no resolution is taken at 72
		File jpg = dir.resolve("stamp.jpg").toFile();
		ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		later(() -> bean.getAnnotToolbar().getjbImage().doClick());
		choose(jpg);
		draw(null, 300, 700, 300, 700);
		// 60 x 30 pixels at 72 give 60 x 30 points, so the rectangle runs down from y 700 to 670.
		assertRect(300, 670, 60, 30, last().getRectangle());
	}

	/** Opens a page with the words "Page 1" in 48 point type, on the baseline 700 from x 72. */
	void openWords() throws Exception {
		// With the graphics' y counted down from the top of the 792-point page, drawing at 92 puts
		// the baseline at PDF y 700, and x 72 is an inch from the left edge.
		PDFDocument doc = PDFDocument.createBlankDocument();
		Graphics2D g = doc.appendNewPage(612, 792).createGraphics();
		g.setFont(new Font("SansSerif", Font.PLAIN, 48));
		g.drawString("Page 1", 72, 92);
		File f = dir.resolve("words.pdf").toFile();
		doc.saveDocument(f.getPath());
		edt(() -> {
			bean.loadPDF(f.getPath());
			frame.validate();
		});
	}

	/** Drags over the pages from one PDF point of page 1 to another, as the text tools take it. */
	void select(double x1, double y1, double x2, double y2) throws Exception {
		edt(() -> dragText(x1, y1, x2, y2));
	}

	/** As select, on the event thread. */
	void dragText(double x1, double y1, double x2, double y2) {
		// The text tools listen on the page view panel rather than the glass pane, so the points
		// are converted into that panel.
		Component panel = bean.getPageViewPanel();
		PageView view = (PageView) bean.getPageView(1);
		Point2D a = view.getPageTransform().transform(new Point2D.Double(x1, y1), null);
		Point2D b = view.getPageTransform().transform(new Point2D.Double(x2, y2), null);
		// Coordinates are truncated here instead of rounded, which can shift a point by up to one
		// pixel; the chosen drags start a few points inside the words to allow for it.
		mouse(panel, MouseEvent.MOUSE_PRESSED, SwingUtilities.convertPoint(view, (int) a.getX(), (int) a.getY(), panel), 1);
		mouse(panel, MouseEvent.MOUSE_DRAGGED, SwingUtilities.convertPoint(view, (int) b.getX(), (int) b.getY(), panel), 1);
		mouse(panel, MouseEvent.MOUSE_RELEASED, SwingUtilities.convertPoint(view, (int) b.getX(), (int) b.getY(), panel), 1);
	}

	@Test
	void markupToolsMarkTheDraggedWords() throws Exception {
		openWords();
		edt(() -> bean.getAnnotToolbar().getjbTextHighlight().doClick());
		// The drag runs from (75,720) to (260,710), across the middle of the 48-point words "Page
		// 1".
		select(75, 720, 260, 710);
		TextMarkupAnnotationImpl highlight = (TextMarkupAnnotationImpl) last();
		assertEquals("Highlight", highlight.getSubtype());
		assertEquals("Page 1", highlight.getContents());
		assertEquals(Color.yellow, highlight.getColor());
		double[] quad = new double[8];
		for (int i = 0; i < 8; i++) {
			quad[i] = ValueUtil.toDouble(((WritableArray) highlight.getDictionary().get("QuadPoints")).get(i));
		}
		// over the words: from x 72, from below the baseline to above the capitals
		assertEquals(72, quad[0], 0.5);
		assertTrue(quad[2] > 200 && quad[2] < 245 && quad[1] > 734 && quad[5] < 700);
		assertTrue(highlight.getComponent().isShowing());
		assertTrue(bean.getSelectToolbar().getjbHand().isSelected());
		// Undo removes the highlight and redo restores the same object.
		edt(() -> {
			bean.getEditToolbar().getjbUndo().doClick();
			assertEquals(0, page().getAnnotations().size());
			bean.getEditToolbar().getjbRedo().doClick();
			assertSame(highlight, last());
		});

		AbstractButton[] tools = { bean.getAnnotToolbar().getjbTextUnderline(), bean.getAnnotToolbar().getjbTextCrossout(),
				bean.getAnnotToolbar().getjbTextSquiggly(), bean.getAnnotToolbar().getjbTextReplacement() };
		List<String> kinds = new ArrayList<String>();
		// Each pass records the subtype of the markup made by the previous tool, undoes it and
		// then drags with the next tool, so the list fills with Highlight, Underline, StrikeOut
		// and Squiggly in turn.
		for (AbstractButton tool : tools) {
			// text under a markup is not selected: each markup is taken back before the next
			edt(() -> {
				kinds.add(last().getSubtype());
				bean.getEditToolbar().getjbUndo().doClick();
				tool.doClick();
			});
			select(75, 720, 260, 710);
		}
		// The last tool, replacement, is never undone, and it leaves two annotations: a caret and
		// a strike-out marked with the StrikeOutTextEdit intent.
		for (AnnotationImpl a : page().getAnnotations()) {
			kinds.add(a.getSubtype() + (a.getDictionary().get("IT") == null ? "" : " " + ((PdfName) a.getDictionary().get("IT")).getName()));
		}
		assertEquals(List.of("Highlight", "Underline", "StrikeOut", "Squiggly", "Caret", "StrikeOut StrikeOutTextEdit"), kinds);
	}

	@Test
	void textSelectedAfterSelectTextIsCopied() throws Exception {
		openWords();
		// The Select Text menu item switches to plain selection, so the drag over (75..175,
		// 720..710) selects the word "Page" instead of marking it.
		edt(() -> bean.getPageViewPanel().getTextSelectionContextMenuNotes().getTextSelMenuItem().doClick());
		select(75, 720, 175, 710);
		edt(() -> {
			assertEquals("Page", bean.getSelectTextTool().getTextSelections().get(0).getText());
			bean.getPageViewPanel().getTextSelectionContextMenuNotes().getCopyMenuItem().doClick();
			// The copy item puts the selected text on the system clipboard, and pressing the hand
			// clears the selection.
			assertEquals("Page", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
			// the hand ends the selection
			bean.getSelectToolbar().getjbHand().doClick();
			assertTrue(bean.getSelectTextTool().getTextSelections().isEmpty());
		});
	}

	/** Opens a page whose text the content places with Td, in 48 point type from x 72 on the baseline 700. */
	void openTd(String text) throws Exception {
		// The text is placed by a Td operator instead of drawn as shapes, with the standard
		// Helvetica font as object 5.
		String content = "BT /F1 48 Tf 72 700 Td " + text + " ET";
		edt(() -> {
			// The content stream is object 4, and its Length is the character count, which equals
			// the byte count since the text is ASCII.
			bean.loadPDF(new ByteArrayInputStream(pdfOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
					"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
					"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")));
			frame.validate();
		});
	}

	/**
	 * Reads the eight QuadPoints numbers of the first quadrilateral from the annotation's
	 * dictionary.
	 */
	static double[] quad(AnnotationImpl a) {
		double[] quad = new double[8];
		for (int i = 0; i < 8; i++) {
			quad[i] = ValueUtil.toDouble(((WritableArray) a.getDictionary().get("QuadPoints")).get(i));
		}
		return quad;
	}

	@Test
	void highlightMarksWordsPlacedWithTd() throws Exception {
		// The second Td moves the pen down 60, so "of 12" sits on the baseline 640, and the drag
		// at y 655 crosses only that line.
		openTd("(Page 1) Tj 0 -60 Td (of 12) Tj");
		edt(() -> bean.getAnnotToolbar().getjbTextHighlight().doClick());
		select(75, 655, 175, 655);
		assertEquals("of 12", last().getContents());
		// from x 72, from below the baseline 640 to above the letters
		double[] quad = quad(last());
		assertEquals(72, quad[0], 0.5);
		// The bottom lies below the baseline 640 but above 625, and the top between 670 and 690
		// covers the letters without reaching the first line.
		assertTrue(quad[5] > 625 && quad[5] < 640 && quad[1] > 670 && quad[1] < 690);
	}

	@Test
	void movingAMarkupLeavesTheTextWhereItIs() throws Exception {
		openTd("(Page 1) Tj");
		edt(() -> bean.getAnnotToolbar().getjbTextHighlight().doClick());
		select(75, 710, 150, 710);
		AnnotationImpl highlight = last();
		// The highlight is dragged 200 pixels down; a second markup over the same words must still
		// find the text on its baseline near 700, while the first one's bottom has moved below
		// 600.
		edt(() -> {
			Component comp = highlight.getComponent();
			Point inside = new Point(comp.getWidth() / 2, comp.getHeight() / 2);
			mouse(comp, MouseEvent.MOUSE_PRESSED, inside, 1);
			mouse(comp, MouseEvent.MOUSE_RELEASED, new Point(inside.x, inside.y + 200), 1);
			bean.getAnnotToolbar().getjbTextUnderline().doClick();
		});
		select(75, 710, 150, 710);
		assertTrue(quad(highlight)[5] < 600);
		assertEquals("Underline", last().getSubtype());
		assertTrue(quad(last())[5] > 680 && quad(last())[5] < 700);
	}

	@Test
	void aPendingLinkCommandLinksTheDraggedWords() throws Exception {
		openTd("(Page 1) Tj");
		// A pending link command makes the next text selection become a link; its dialog is
		// answered with OK.
		edt(() -> {
			bean.getPageViewPanel().getTextSelectionContextMenuNotes().getTextSelMenuItem().doClick();
			((TextSelectionTool) bean.getSelectTextTool()).setPendingCommand(TextSelectionTool.LINK_COMMAND);
		});
		later(() -> dragText(75, 710, 150, 710));
		press("OK");
		waitFor(() -> page().getAnnotations().size() == 1);
		assertEquals("Link", last().getSubtype());
		assertTrue(last() instanceof LinkImpl);
		// over the words from x 72, grown by the border width
		assertEquals(71, last().getRectangle().getX(), 0.5);
	}

	@Test
	void dragFromEmptySpaceMarksNothing() throws Exception {
		openTd("(Page 1) Tj");
		edt(() -> bean.getAnnotToolbar().getjbTextUnderline().doClick());
		// From x 300 to 400 the drag lies right of "Page 1" and crosses no text, so the underline
		// tool adds nothing.
		select(300, 710, 400, 710);
		assertEquals(0, page().getAnnotations().size());
	}

	@Test
	void openLinkHandsTheSelectedUrlToTheDesktop() throws Exception {
		// only where the desktop cannot browse, so that no browser is started: its refusal shows it was asked
		assumeTrue(Desktop.isDesktopSupported() && !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		openTd("(www.a.com) Tj");
		edt(() -> bean.getPageViewPanel().getTextSelectionContextMenuNotes().getTextSelMenuItem().doClick());
		select(75, 710, 300, 710);
		later(() -> bean.getPageViewPanel().getTextSelectionContextMenuNotes().getOpenLinkMenuItem().doClick());
		waitFor(() -> find(JOptionPane.class) != null);
		assertTrue(find(JOptionPane.class).getMessage().toString().contains("BROWSE"));
		press("OK");
	}
}

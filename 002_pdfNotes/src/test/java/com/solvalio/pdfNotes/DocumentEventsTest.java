/*
 * Tests that dragging a thumbnail reorders pages, and that the comment tree, thumbnails, page
 * views and PDF listeners follow annotations as they are added, changed and removed. Setup writes
 * three pages, each 200 wide and 100, 200 and 300 high, so that page order can be read back
 * through heights. It loads them into a bean in a window and registers a proxy listener that
 * records annotation callbacks in events. The drag test moves a real mouse with Robot to screen
 * points taken on the event thread, then waits for the move and checks the saved file.
 */
package com.solvalio.pdfNotes;

import static com.solvalio.pdfNotes.PDFNotesBeanTest.edt;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.waitFor;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.window;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.document.EditableDocument;
import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.LinkImpl;
import com.solvalio.pdf.annotations.impl.SquareImpl;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.view.PageView;
import com.solvalio.pdfNotes.undo.AddAnnotationsEdit;
import com.solvalio.pdfProcess.PDFDocument;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Pages moved by dragging thumbnails, and the panels and listeners following annotation changes (needs a display). */
@Timeout(60)
class DocumentEventsTest {
	@TempDir
	Path dir;
	JFrame frame;
	PDFNotesBean bean;
	/**
	 * Filled by the listener on the event thread and read by the test thread only after edt has
	 * returned.
	 */
	List<String> events = new ArrayList<>();

	@BeforeEach
	void show() throws Exception {
		PDFDocument doc = PDFDocument.createBlankDocument();
		for (int i = 1; i <= 3; i++)
			doc.appendNewPage(200, 100 * i);
		File f = dir.resolve("pages.pdf").toFile();
		doc.saveDocument(f.getPath());
		edt(() -> {
			frame = window(bean = new PDFNotesBean(), 900, 800);
			bean.loadPDF(f.getPath());
			// each annotation call is heard as its name, the annotation's subtype and the page index
			bean.addPDFListener((IPDFListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IPDFListener.class }, (p, m, a) -> {
				// The cast assumes that every annot call passes the annotation as its second
				// argument and the page index as its last.
				if (m.getName().startsWith("annot")) events.add(m.getName() + " " + ((AnnotationImpl) a[1]).getSubtype() + " " + a[a.length - 1]);
				return null;
			}));
		});
	}

	@AfterEach
	void close() throws Exception {
		edt(() -> frame.dispose());
	}

	/**
	 * Page heights in document order, which the tests use as the page order.
	 */
	static double[] heights(EditableDocument doc) {
		double[] h = new double[doc.getPageCount()];
		for (int i = 0; i < h.length; i++)
			h[i] = doc.getIPage(i).getHeight();
		return h;
	}

	@Test
	void draggingTheFirstThumbnailBelowTheLastMovesThePage() throws Exception {
		// One-element arrays let the event-thread lambda hand screen points back to the test
		// thread.
		Point[] from = new Point[1], to = new Point[1];
		edt(() -> {
			SquareImpl square = square();
			bean.addAnnotation(square, 0);
			// An edit is added by hand so that the undo button is enabled before the drag; the
			// assertion after the drag shows that moving a page leaves nothing to undo.
			bean.getUndoManager().addEdit(new AddAnnotationsEdit(new Vector<>(List.of(square)), bean, 0, false));
			assertTrue(bean.getEditToolbar().getjbUndo().isEnabled());
			Component first = bean.getThumbnailPanel().getComponent(0), last = bean.getThumbnailPanel().getComponent(2);
			from[0] = first.getLocationOnScreen();
			from[0].translate(first.getWidth() / 2, first.getHeight() / 2);
			to[0] = last.getLocationOnScreen();
			// The drop point is the middle of the last thumbnail, two pixels above its bottom
			// edge, so the drop lands after that thumbnail rather than before it.
			to[0].translate(last.getWidth() / 2, last.getHeight() - 2);
		});
		Robot robot = new Robot();
		// A 40 ms pause after each Robot event gives Swing time to handle it.
		robot.setAutoDelay(40);
		robot.mouseMove(from[0].x, from[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The mouse moves in ten steps straight down, so the drag is seen as movement and not as a
		// single jump.
		for (int i = 1; i <= 10; i++)
			robot.mouseMove(from[0].x, from[0].y + (to[0].y - from[0].y) * i / 10);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		EditableDocument doc = (EditableDocument) bean.getDocument();
		// The move finishes asynchronously; a last page 100 high means the original first page is
		// now at the end.
		waitFor(() -> heights(doc)[2] == 100);
		File saved = dir.resolve("saved.pdf").toFile();
		edt(() -> {
			assertTrue(bean.isModified());
			assertFalse(bean.getEditToolbar().getjbUndo().isEnabled());
			// the square's component went with its page, now the last
			int annots = 0;
			// getPageView counts from 1, so view 3 is the last page, which now carries the square.
			for (Component c : ((PageView) bean.getPageView(3)).getComponents())
				if (c instanceof AnnotationComponentBase) annots++;
			assertEquals(1, annots);
			assertEquals(3, bean.getThumbnailPanel().getComponentCount());
			bean.saveDocument(saved.getPath());
		});
		// Reopening the saved file gives heights 200, 300, 100, that is, the original pages in the
		// order 2, 3, 1.
		assertArrayEquals(new double[] { 200, 300, 100 }, heights(new EditableDocument(saved.getPath(), null)));
	}

	SquareImpl square() {
		SquareImpl square = new SquareImpl(null, (DocumentContext) ((EditableDocument) bean.getDocument()).getContext());
		// The 100 x 60 rectangle at (20, 20) fits even the smallest page, which is 200 x 100.
		square.setRectangle(new Rectangle2D.Double(20, 20, 100, 60));
		square.setColor(Color.red);
		square.setLineWidth(4);
		return square;
	}

	/** Whether the first thumbnail shows red, the colour of a new square. */
	boolean thumbnailShowsRed() {
		Component thumb = bean.getThumbnailPanel().getComponent(0);
		BufferedImage img = new BufferedImage(thumb.getWidth(), thumb.getHeight(), BufferedImage.TYPE_INT_RGB);
		thumb.paint(img.getGraphics());
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (new Color(img.getRGB(x, y)).getRed() > 200 && new Color(img.getRGB(x, y)).getGreen() < 100) return true;
		return false;
	}

	@Test
	void addingMovingAndDeletingAnAnnotationUpdatesCommentsThumbnailsAndListeners() throws Exception {
		edt(() -> {
			JTree tree = bean.getCommentPanel().getCommentTree();
			SquareImpl square = square();
			bean.addAnnotation(square, 0);
			bean.addAnnotation(new LinkImpl(0, (DocumentContext) ((EditableDocument) bean.getDocument()).getContext()), 0);
			// Only two rows appear, the page node and the square, so the link is not listed as a
			// comment; removing the square later leaves no rows at all.
			assertEquals(2, tree.getRowCount());
			assertEquals("Page 1", tree.getPathForRow(0).getLastPathComponent().toString());
			assertTrue(thumbnailShowsRed());

			Component comp = square.getComponent();
			// Pressing at (20, 20) and releasing at (40, 30) drags the square's component by 20
			// and 10 pixels, which counts as a modification and sets its modified date.
			comp.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 20, 20, 1, false, MouseEvent.BUTTON1));
			comp.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_DOWN_MASK, 40, 30, 1, false, MouseEvent.BUTTON1));
			assertNotNull(square.getModifiedDate());
			// Row 1's label must start with "Square" and add more text after it.
			String label = tree.convertValueToText(tree.getPathForRow(1).getLastPathComponent(), false, false, true, 1, false);
			assertTrue(label.startsWith("Square") && label.length() > "Square".length(), label);

			bean.removeAnnotation(square, 0);
			assertEquals(0, tree.getRowCount());
			// Removing the annotation also takes its component out of the page view.
			assertNull(comp.getParent());
			assertFalse(thumbnailShowsRed());
		});
		// The link is added but not changed, so only the square has modified and deleted events,
		// and the events arrive in the order of the calls.
		assertEquals(List.of("annotAdded Square 0", "annotAdded Link 0", "annotModified Square 0", "annotDeleted Square 0"), events);
	}
}

/*
 * Tests object selection, copy, paste and undo of annotations in a bean opened by
 * AnnotationToolsTest's setup, with two 100 x 50 squares at x 100 and x 300, y 600 on the page.
 * Mouse events are built in PDF coordinates and mapped through the page view's transform into the
 * page panel. Key events go straight to the bean's keyPressed. Each test runs its steps inside one
 * edt job, so the handlers' effects can be asserted right away.
 */
package com.solvalio.pdfNotes;

import static com.solvalio.pdfNotes.PDFNotesBeanTest.edt;
import static com.solvalio.pdfNotes.ToolSettingsTest.named;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.document.EditableDocument;
import com.solvalio.document.EditablePage;
import com.solvalio.pdf.annotations.AnnotationComponent;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.FreeTextImpl;
import com.solvalio.pdf.annotations.impl.LinkImpl;
import com.solvalio.pdf.annotations.impl.RubberStampImpl;
import com.solvalio.pdf.annotations.impl.SquareImpl;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.util.ClientProperties;
import com.solvalio.pdf.view.PageView;
import com.solvalio.pdf.view.ScreenResolution;
import com.solvalio.pdfNotes.undo.AddAnnotationsEdit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Object select mode, copy and paste through the bean, on one 612 x 792 page (needs a display). */
@Timeout(60)
class SelectAndPasteTest {
	@TempDir
	Path dir;
	/** The window with one blank page that the drawing tools' test opens. */
	AnnotationToolsTest tools = new AnnotationToolsTest();
	PDFNotesBean bean;
	SquareImpl left, right;

	@BeforeEach
	void show() throws Exception {
		// tools is not a JUnit instance, so its @TempDir is never injected; this class's directory
		// is handed over before show.
		tools.dir = dir;
		tools.show();
		bean = tools.bean;
		edt(() -> {
			// Created on the event thread because adding an annotation builds its component in the
			// shown page view.
			left = square(100, 600);
			right = square(300, 600);
		});
	}

	@AfterEach
	void close() throws Exception {
		tools.close();
	}

	SquareImpl square(double x, double y) throws Exception {
		// Uses the open document's context and adds the square through the bean to page 0, so it
		// gets a selectable component.
		SquareImpl s = new SquareImpl(null, (DocumentContext) ((EditableDocument) bean.getDocument()).getContext());
		s.setBounds(x, y, 100, 50);
		bean.addAnnotation(s, 0);
		return s;
	}

	EditablePage page() {
		return tools.page();
	}

	/** A mouse event on the pages at a PDF point of page 1. */
	void mouse(int id, double x, double y) {
		// Maps the PDF point to view pixels and then to panel coordinates, truncating to int.
		// Every event, including the release, carries the button-1 down mask.
		PageView view = (PageView) bean.getPageView(1);
		Point2D p = view.getPageTransform().transform(new Point2D.Double(x, y), null);
		Component pages = bean.getPageViewPanel();
		Point q = SwingUtilities.convertPoint(view, (int) p.getX(), (int) p.getY(), pages);
		pages.dispatchEvent(new MouseEvent(pages, id, 0, InputEvent.BUTTON1_DOWN_MASK, q.x, q.y, 1, false, MouseEvent.BUTTON1));
	}

	void key(int modifiers, int code) {
		// Calls keyPressed directly, so focus does not matter and no character is attached.
		bean.keyPressed(new KeyEvent(bean, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
	}

	int selected() {
		return bean.getAnnotationManager().getSelectedComponents().size();
	}

	@Test
	void aRubberBandSelectsTheAnnotationsInsideItAndEscapeCancelsIt() throws Exception {
		edt(() -> {
			bean.getSelectToolbar().getjbObjectSelect().doClick();
			assertTrue(ClientProperties.isObjectSelect(bean));
			mouse(MouseEvent.MOUSE_PRESSED, 80, 700);
			mouse(MouseEvent.MOUSE_DRAGGED, 250, 580);
			mouse(MouseEvent.MOUSE_RELEASED, 250, 580);
			assertEquals(1, selected());
			assertTrue(bean.getAnnotationManager().getSelectedComponents().contains(left.getComponent()));
			mouse(MouseEvent.MOUSE_PRESSED, 80, 700);
			mouse(MouseEvent.MOUSE_DRAGGED, 450, 580);
			key(0, KeyEvent.VK_ESCAPE);
			mouse(MouseEvent.MOUSE_RELEASED, 450, 580);
			assertEquals(0, selected());
			mouse(MouseEvent.MOUSE_PRESSED, 80, 700);
			mouse(MouseEvent.MOUSE_RELEASED, 450, 580);
			assertEquals(2, selected());
			bean.getSelectToolbar().getjbHand().doClick();
			assertFalse(ClientProperties.isObjectSelect(bean));
			assertEquals(0, selected());
		});
	}

	@Test
	void aCopiedAnnotationIsPastedAsACopyThatUndoRemoves() throws Exception {
		edt(() -> {
			bean.getAnnotationManager().selectAnnotationComponent((AnnotationComponent) left.getComponent());
			// The platform's menu shortcut mask stands for Ctrl or Command.
			key(Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), KeyEvent.VK_C);
			assertTrue(bean.canPaste());
			key(Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), KeyEvent.VK_V);
			// Two squares plus the pasted copy make three annotations; the copy has its own
			// dictionary, the same width, and leaves the original's rectangle untouched.
			assertEquals(3, page().getAnnotations().size());
			AnnotationImpl copy = page().getAnnotations().lastElement();
			assertTrue(copy instanceof SquareImpl);
			assertNotSame(left.getDictionary(), copy.getDictionary());
			assertEquals(100, copy.getRectangle().getWidth(), 0.01);
			assertEquals(new Rectangle2D.Double(100, 600, 100, 50), left.getRectangle());
			bean.getEditToolbar().getjbUndo().doClick();
			assertEquals(2, page().getAnnotations().size());
		});
	}

	/** Copies the annotations with the menu shortcut and pastes them; the last copy. */
	AnnotationImpl copyAndPaste(AnnotationImpl... annots) {
		AnnotationComponent[] comps = new AnnotationComponent[annots.length];
		for (int i = 0; i < annots.length; i++) {
			comps[i] = (AnnotationComponent) annots[i].getComponent();
		}
		// Selects all the components at once, so one copy holds every annotation passed in.
		bean.getAnnotationManager().selectAnnotationComponents(comps);
		key(Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), KeyEvent.VK_C);
		key(Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), KeyEvent.VK_V);
		return page().getAnnotations().lastElement();
	}

	@Test
	void aReplyPastedWithoutItsParentStandsAloneAndWithItAnswersTheParentsCopy() throws Exception {
		edt(() -> {
			SquareImpl reply = square(100, 400);
			// The reply at y 400 answers left; pasting it without left appends copies at indexes 3
			// and 4.
			reply.setInReplyTo(left, false);
			copyAndPaste(reply, right);
			assertEquals(5, page().getAnnotations().size());
			// the reply's copy, before right's
			assertNull(page().getAnnotations().get(3).getIRTAnnotation());
			// This time the parent is copied too: left's copy lands at index 5 and the reply's
			// copy at 6, which answers 5.
			AnnotationImpl answer = copyAndPaste(left, reply);
			assertSame(page().getAnnotations().get(5), answer.getIRTAnnotation());
		});
	}

	@Test
	void undoRemovesAllAnnotationsOfAnEditListingAWidgetBeforeItsHolder() throws Exception {
		edt(() -> {
			SquareImpl holder = square(100, 400);
			// The holder's widget map lists left, and the edit below lists left before its holder.
			// Undo must still remove all three annotations, leaving none.
			holder.getWidgetAnnotations().put("field", new Vector<AnnotationImpl>(List.of(left)));
			bean.getUndoManager().addEdit(new AddAnnotationsEdit(new Vector<>(List.of(left, holder, right)), bean, 0, false));
			bean.getEditToolbar().getjbUndo().doClick();
			assertEquals(0, page().getAnnotations().size());
		});
	}

	@Test
	void theMenuShortcutOnThePagesPastesOnceAfterTextWasSelected() throws Exception {
		edt(() -> {
			// Text selection mode is turned on first, then the paste shortcut goes through the
			// page panel's own key dispatch. Three annotations mean exactly one paste.
			bean.getPageViewPanel().getTextSelectionContextMenuNotes().getTextSelMenuItem().doClick();
			bean.getAnnotationManager().selectAnnotationComponent((AnnotationComponent) left.getComponent());
			key(Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), KeyEvent.VK_C);
			Component pages = bean.getPageViewPanel();
			pages.dispatchEvent(new KeyEvent(pages, KeyEvent.KEY_PRESSED, 0, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), KeyEvent.VK_V, 'v'));
			assertEquals(3, page().getAnnotations().size());
		});
	}

	@Test
	void aPastedAnnotationChangedFromTheMiniBarIsAChangeOfItsPage() throws Exception {
		edt(() -> {
			AnnotationImpl copy = copyAndPaste(left);
			bean.getAnnotationManager().selectAnnotationComponent((AnnotationComponent) copy.getComponent());
			((JSpinner) named((Container) named(bean, "AnnotMiniBar"), "LineWidth")).setValue(3);
			// the date the comment panel shows is that of the change the page told of
			assertNotNull(copy.getModifiedDate());
		});
	}

	@Test
	void aPastedLinkWithAScriptMarksTheDocumentAsHoldingScripts() throws Exception {
		edt(() -> {
			// The link's action dictionary has a JavaScript type; adding it with addAnnotation
			// leaves the document's script flag false, while pasting a copy sets it.
			LinkImpl link = new LinkImpl(0, (DocumentContext) ((EditableDocument) bean.getDocument()).getContext());
			link.setBounds(100, 400, 100, 20);
			PdfDictionary action = new PdfDictionary();
			action.put("S", new PdfName("JavaScript"));
			action.put("JS", new PdfString("app.alert(1)".toCharArray()));
			link.getDictionary().put("A", action);
			bean.addAnnotation(link, 0);
			assertFalse(bean.getDocument().containsJavaScript());
			copyAndPaste(link);
			assertTrue(bean.getDocument().containsJavaScript());
		});
	}

	@Test
	void pastedTextBecomesATextBoxAndAnImageAStamp() throws Exception {
		edt(() -> {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("Pasted\ntext"), null);
			// Plain text on the system clipboard is enough for canPaste, and paste turns it into a
			// text box holding the same two lines.
			assertTrue(bean.canPaste());
			bean.paste();
			FreeTextImpl box = (FreeTextImpl) page().getAnnotations().lastElement();
			assertEquals("Pasted\ntext", box.getContents());
			// two lines of 12 point text, padded by inset and border
			assertTrue(box.getRectangle().getHeight() > 2 * 12 && box.getRectangle().getHeight() < 2 * 12 * 1.5 + 7);
			BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[] { DataFlavor.imageFlavor };
				}

				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return DataFlavor.imageFlavor.equals(flavor);
				}

				public Object getTransferData(DataFlavor flavor) {
					return img;
				}
			}, null);
			bean.paste();
			RubberStampImpl stamp = (RubberStampImpl) page().getAnnotations().lastElement();
			// The stamp's width is the image's 200 pixels in points at screen resolution; at 96
			// dpi it would be 150.
			assertEquals(200 * 72 / ScreenResolution.DPI, stamp.getRectangle().getWidth(), 0.01);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
		});
	}

	@Test
	void nothingCanBePastedFromAnEmptyClipboard() throws Exception {
		edt(() -> {
			// A transferable with no flavors offers nothing to paste, so canPaste is false.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[0];
				}

				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return false;
				}

				public Object getTransferData(DataFlavor flavor) {
					return null;
				}
			}, null);
			assertFalse(bean.canPaste());
		});
	}
}

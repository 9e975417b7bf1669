/*
 * Drives a shown bean through an AnnotationToolsTest fixture, whose folder is pointed at JUnit's
 * temporary directory before show(). The tests find Swing controls by their component names with
 * named() and inDialog(), change the controls, and then check the line width, opacity, colour,
 * position or count of the annotations drawn. The tests change the Square tool's settings (sticky,
 * line width, opacity), so close() sets them back before closing the fixture, and every test
 * starts from the same Square defaults.
 */
package com.solvalio.pdfNotes;

import static com.solvalio.pdfNotes.PDFNotesBeanTest.edt;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.later;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.press;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.pdf.annotations.AnnotationComponent;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdfNotes.settings.ToolSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JSpinner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Tool defaults, kept tools and the properties bars, through the bean's buttons (needs a display). */
@Timeout(60)
class ToolSettingsTest {
	@TempDir
	Path dir;
	/**
	 * JUnit makes a new test instance for each test method by default, so each test gets its own
	 * fixture.
	 */
	AnnotationToolsTest tools = new AnnotationToolsTest();

	@BeforeEach
	void show() throws Exception {
		// Set before show(), so the fixture already has this test's temporary folder when it
		// starts.
		tools.dir = dir;
		tools.show();
	}

	@AfterEach
	void close() throws Exception {
		// These are the three settings the tests change, set back to false, 1 and 1, which the
		// next test expects: aKeptTool... asserts that sticky starts unselected.
		ToolSettings square = ToolSettings.forTool("Square");
		square.sticky = false;
		square.lineWidth = 1;
		square.opacity = 1;
		tools.close();
	}

	/**
	 * Depth-first search that returns the first descendant whose name equals the given one, or
	 * null if there is none. A child that does not match is searched only if it is a Container.
	 * The name must not be null, because name.equals is called on it.
	 */
	static Component named(Container c, String name) {
		for (Component k : c.getComponents()) {
			Component f = name.equals(k.getName()) ? k : k instanceof Container ? named((Container) k, name) : null;
			if (f != null) return f;
		}
		return null;
	}

	/** The control of the name in the dialog showing. */
	static Component inDialog(String name) throws Exception {
		// A one-element array, because the lambda can only capture effectively final locals; the
		// check stores the control it finds in c[0].
		Component[] c = new Component[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && (c[0] = named((Container) w, name)) != null) return true;
			return false;
		});
		return c[0];
	}

	/** Right-clicks a tool button and returns it; its menu then acts on the tool. */
	AbstractButton rightClick(AbstractButton b) throws Exception {
		// Sends a right-button press at (2,2) with popupTrigger set to true, so a listener looking
		// for popup triggers on press treats it as one.
		edt(() -> b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 2, 2, 1, true, MouseEvent.BUTTON3)));
		return b;
	}

	@Test
	void toolPropertiesGiveTheNextAnnotationOfTheToolItsDefaults() throws Exception {
		AnnotToolbar bar = tools.bean.getAnnotToolbar();
		rightClick(bar.getjbSquare());
		later(() -> bar.getJmiToolProperties().doClick());
		JSpinner width = (JSpinner) inDialog("LineWidth");
		JSpinner opacity = (JSpinner) inDialog("Opacity");
		edt(() -> {
			// The dialog takes opacity as a percentage: 50.0 here ends up as 0.5f on the next
			// square.
			width.setValue(4.0);
			opacity.setValue(50.0);
		});
		press("OK");
		tools.draw(bar.getjbSquare(), 100, 100, 200, 200);
		assertEquals(4, tools.last().getLineWidth());
		assertEquals(0.5f, tools.last().getOpacity());
		// Red is not set in the dialog, so it is the Square tool's colour, and the dialog leaves
		// it unchanged.
		assertEquals(Color.red, tools.last().getColor());
	}

	@Test
	void aKeptToolDrawsAgainAfterEachAnnotation() throws Exception {
		AnnotToolbar bar = tools.bean.getAnnotToolbar();
		rightClick(bar.getjbSquare());
		assertFalse(bar.getJcbmToolSticky().isSelected());
		edt(() -> bar.getJcbmToolSticky().doClick());
		// No button is passed to either draw, so the second annotation relies on the tool staying
		// active after the first.
		tools.draw(null, 100, 100, 200, 200);
		// Waits until the glass pane holds a tool again after the first annotation, before drawing
		// the second.
		waitFor(() -> ((ToolGlassPane) tools.bean.getRootPane().getGlassPane()).getTool() != null);
		tools.draw(null, 300, 300, 400, 400);
		assertEquals(2, tools.page().getAnnotations().size());
		// The menu of the button shows that the tool is kept.
		rightClick(bar.getjbSquare());
		assertTrue(bar.getJcbmToolSticky().isSelected());
	}

	@Test
	void theMiniBarChangesAndAlignsTheSelectedAnnotations() throws Exception {
		AnnotToolbar bar = tools.bean.getAnnotToolbar();
		tools.draw(bar.getjbSquare(), 100, 100, 200, 200);
		AnnotationImpl first = tools.last();
		tools.draw(bar.getjbSquare(), 300, 300, 350, 350);
		AnnotationImpl second = tools.last();
		edt(() -> {
			tools.bean.getAnnotationManager().selectAnnotationComponents(
					new AnnotationComponent[] { (AnnotationComponent) first.getComponent(), (AnnotationComponent) second.getComponent() });
			// The mini bar changes both selected squares at once. AlignLeft moves the second
			// square, which starts at x 300, to the first square's x of 100, and leaves its y at
			// 300.
			Container mini = (Container) named(tools.bean, "AnnotMiniBar");
			((JSpinner) named(mini, "LineWidth")).setValue(3);
			((AbstractButton) named(mini, "AlignLeft")).doClick();
		});
		assertEquals(3, first.getLineWidth());
		assertEquals(3, second.getLineWidth());
		assertEquals(first.getRectangle().getX(), second.getRectangle().getX(), 1);
		assertEquals(300, second.getRectangle().getY(), 1);
		// One undo reverses only the last edit, the alignment, so x goes back to 300.
		edt(() -> tools.bean.getUndoManager().undo());
		assertEquals(300, second.getRectangle().getX(), 1);
	}

	@Test
	void eachPropertiesBarShowsAChangeMadeFromTheOther() throws Exception {
		AnnotToolbar bar = tools.bean.getAnnotToolbar();
		tools.draw(bar.getjbSquare(), 100, 100, 200, 200);
		AnnotationImpl first = tools.last();
		tools.draw(bar.getjbSquare(), 300, 300, 350, 350);
		edt(() -> {
			tools.bean.getAnnotationManager().selectAnnotationComponents(
					new AnnotationComponent[] { (AnnotationComponent) first.getComponent(), (AnnotationComponent) tools.last().getComponent() });
			JSpinner mini = (JSpinner) named((Container) named(tools.bean, "AnnotMiniBar"), "LineWidth");
			JSpinner props = (JSpinner) named(tools.bean.getAnnotPropertiesToolBar(), "LineWidth");
			// Cleared first, so isModified() below proves that the change made from the properties
			// bar marked the bean as modified.
			tools.bean.setModified(false);
			// These checks run inside the same edt block just after setValue, so each bar must
			// show the other's change at once, without waiting.
			props.setValue(6);
			assertEquals(6, mini.getValue());
			assertTrue(tools.bean.isModified());
			mini.setValue(2);
			assertEquals(2, props.getValue());
		});
	}
}

/*
 * Drives a Swing PDF viewer bean placed in a 700x600 frame. show() builds a fresh frame before
 * each test, test actions run on the event thread through edt(), and close() disposes the frame
 * afterwards. doc(n) writes n pages of 612x792, each with a coloured rectangle and a black square,
 * so rendered pixels can be checked with pixel(). Modal dialogs are opened through invokeLater,
 * while the test thread polls with waitFor() and find() until the dialog shows and then operates
 * it on the event thread. The tests cover loading, zoom, paging and dragging, rotation, printing
 * through a capturing PrinterJob, password prompts and the unlicensed state.
 */
package com.solvalio.pdfViewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PdfTestFiles;
import com.solvalio.pdf.util.FileDialogHelper;
import com.solvalio.pdf.util.PasswordDialog;
import com.solvalio.pdf.util.SwingFileSystemView;
import com.solvalio.pdfViewer.content.PdfDocument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The viewer jobs, run through the bean in a window as the example uses it (needs a display, e.g. Xvfb). */
class PDFViewerBeanTest {
	/** Page i fills a rectangle at x 100..300, y 600..700 (points) in red, green or blue. */
	static final String[] COLOURS = { "1 0 0", "0 1 0", "0 0 1" };
	/**
	 * These are the RGB values of COLOURS without the alpha byte, matching what pixel() returns
	 * after masking.
	 */
	static final int[] RGB = { 0xff0000, 0x00ff00, 0x0000ff };

	@TempDir
	Path dir;
	JFrame frame;
	PDFViewerBean bean;
	PDFToolbar tb;

	/**
	 * Works like Runnable but may throw checked exceptions, so test bodies can call the loading
	 * methods directly.
	 */
	interface Job {
		void run() throws Exception;
	}

	/**
	 * invokeAndWait runs the job on the event thread and blocks until it ends. A caught exception
	 * is kept in the one-element array and rethrown on the test thread, because it cannot leave
	 * the lambda as a checked exception.
	 */
	static void edt(Job job) throws Exception {
		Exception[] e = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Exception x) {
				e[0] = x;
			}
		});
		if (e[0] != null) throw e[0];
	}

	static void waitFor(Supplier<Boolean> cond) throws Exception {
		// Polls up to 200 times, 50 ms apart, which is about ten seconds. The final assertion
		// fails the test if the condition never became true.
		for (int i = 0; i < 200 && !cond.get(); i++) Thread.sleep(50);
		assertTrue(cond.get());
	}

	@BeforeEach
	void show() throws Exception {
		edt(() -> {
			frame = new JFrame();
			bean = new PDFViewerBean();
			tb = bean.getToolbar();
			frame.getContentPane().add(bean);
			frame.setSize(700, 600);
			frame.setVisible(true);
		});
	}

	@AfterEach
	void close() throws Exception {
		edt(() -> frame.dispose());
	}

	/**
	 * The catalog is object 1 and Pages is object 2, then page i is object 3 + 2i and its content
	 * stream 4 + 2i. Example: n = 2 gives kids 3 and 5, with contents 4 and 6.
	 */
	static byte[] doc(int n) {
		Object[] o = new Object[2 + 2 * n];
		o[0] = "<< /Type /Catalog /Pages 2 0 R >>";
		String kids = "";
		for (int i = 0; i < n; i++) {
			kids += (3 + 2 * i) + " 0 R ";
			o[2 + 2 * i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << >> /Contents " + (4 + 2 * i) + " 0 R >>";
			// Each page fills 100..300 x 600..700 with its colour, then sets black and fills a
			// 50-point square at 100, 100.
			o[3 + 2 * i] = PdfTestFiles.stream("", COLOURS[i % 3] + " rg 100 600 200 100 re f 0 g 100 100 50 50 re f");
		}
		o[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>";
		return PdfTestFiles.pdf(o);
	}

	String file(byte[] pdf) throws Exception {
		// nanoTime gives each written file its own name within the temporary folder.
		File f = dir.resolve("t" + System.nanoTime() + ".pdf").toFile();
		Files.write(f.toPath(), pdf);
		return f.getPath();
	}

	Container pages() {
		// The scroll pane's view holds one PDFPageView per page, in page order.
		return (Container) bean.pageScrollPane.getViewport().getView();
	}

	PDFPageView view(int i) {
		return (PDFPageView) pages().getComponent(i);
	}

	JScrollBar vbar() {
		return bean.pageScrollPane.getVerticalScrollBar();
	}

	static int pixel(Component c, int x, int y) {
		// Paints the component into an off-screen RGB image and reads one pixel without alpha, so
		// the check does not depend on what is on screen.
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		c.paint(g);
		g.dispose();
		return img.getRGB(x, y) & 0xffffff;
	}

	@Test
	void loadsByPathUrlAndStreamAndRejectsNonPdf() throws Exception {
		String path = file(doc(3));
		edt(() -> {
			bean.loadPDF(path);
			assertEquals("of 3", tb.getjtTotalPages().getText());
			bean.loadPDF(new File(path).toURI().toURL());
			assertEquals(3, pages().getComponentCount());
			bean.loadPDF(new ByteArrayInputStream(doc(2)));
			assertEquals("of 2", tb.getjtTotalPages().getText());
			// Loading a new document returns the page field to 1.
			assertEquals("1", tb.getjtfPage().getText());
			// pages are stacked top to bottom, 5 pixels apart, centred
			assertEquals(view(0).getY() + view(0).getHeight() + 5, view(1).getY());
			// The left and right margins must be equal within one pixel.
			assertEquals(pages().getWidth() - view(1).getWidth() - view(1).getX(), view(1).getX(), 1);
			// At 100% page y 650 maps to 792 - 650 = 142, and x 200 stays 200. Adding the 1-pixel
			// border gives (201, 143), which lies inside page 2's green rectangle.
			assertEquals(RGB[1], pixel(view(1), 201, 143));
			// A failed load throws with a message and leaves the previous document shown.
			PDFException e = assertThrows(PDFException.class, () -> bean.loadPDF(new ByteArrayInputStream("hello".getBytes())));
			assertNotNull(e.getMessage());
			assertEquals("of 2", tb.getjtTotalPages().getText());
		});
	}

	@Test
	void openButtonShowsChosenFile() throws Exception {
		String path = file(doc(3));
		SwingUtilities.invokeLater(() -> tb.getjbOpen().doClick());
		JFileChooser[] fc = new JFileChooser[1];
		// The chooser is modal, so the click was queued with invokeLater and the test thread polls
		// for the dialog instead of blocking the event thread.
		waitFor(() -> (fc[0] = (JFileChooser) find(JFileChooser.class)) != null);
		assertFalse(fc[0].getFileSystemView() instanceof SwingFileSystemView);
		edt(() -> {
			fc[0].setSelectedFile(new File(path));
			fc[0].approveSelection();
		});
		waitFor(() -> "of 3".equals(tb.getjtTotalPages().getText()));
	}

	@Test
	void openButtonChoosesFilesAfterAFolderWasChosen() throws Exception {
		// A folder chooser is opened and cancelled first. The later Open dialog must still select
		// files only, so the folder mode must not carry over.
		SwingUtilities.invokeLater(() -> FileDialogHelper.chooseDirectory(frame, dir.toString()));
		JFileChooser[] fc = new JFileChooser[1];
		waitFor(() -> (fc[0] = (JFileChooser) find(JFileChooser.class)) != null);
		edt(() -> fc[0].cancelSelection());
		waitFor(() -> find(JFileChooser.class) == null);
		SwingUtilities.invokeLater(() -> tb.getjbOpen().doClick());
		waitFor(() -> (fc[0] = (JFileChooser) find(JFileChooser.class)) != null);
		int[] mode = new int[1];
		edt(() -> {
			mode[0] = fc[0].getFileSelectionMode();
			fc[0].cancelSelection();
		});
		assertEquals(JFileChooser.FILES_ONLY, mode[0]);
	}

	/** A showing component of the given class in any window. */
	static Component find(Class<?> type) {
		for (Window w : Window.getWindows())
			if (w.isShowing()) {
				Component c = find(w, type);
				if (c != null) return c;
			}
		return null;
	}

	static Component find(Component c, Class<?> type) {
		if (type.isInstance(c)) return c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				Component f = find(k, type);
				if (f != null) return f;
			}
		return null;
	}

	@Test
	void zoomListButtonsAndTypedValue() throws Exception {
		edt(() -> {
			bean.loadPDF(file(doc(2)));
			assertEquals(11, tb.getjcbMagnify().getItemCount());
			assertEquals(100, bean.getScale());
			tb.getjbMagMore().doClick();
			// The + button steps from 100 to 125, and two - presses lead to 75, so each step here
			// is 25.
			assertEquals(125, bean.getScale());
			frame.validate();
			// The view width is the page width at the scale plus 2 for the border: 612 * 125 / 100
			// + 2 = 767.
			assertEquals(612 * 125 / 100 + 2, view(0).getWidth());
			tb.getjbMagLess().doClick();
			tb.getjbMagLess().doClick();
			assertEquals(75, bean.getScale());
			bean.setScale(50);
			assertEquals("50", tb.getjcbMagnify().getSelectedItem());
			frame.validate();
			// At 50% the 792-point height becomes 396, plus the 2-pixel border.
			assertEquals(396 + 2, view(1).getHeight());
			bean.setScale(0);
			// A scale of 0 is raised to 10.
			assertEquals(10, bean.getScale());
			JTextField typed = (JTextField) tb.getjcbMagnify().getEditor().getEditorComponent();
			typed.setText("abc");
			typed.postActionEvent();
			// A non-numeric entry sets the scale to 100.
			assertEquals(100, bean.getScale());
		});
	}

	@Test
	void zoomKeepsPageFieldOnShownPage() throws Exception {
		edt(() -> {
			bean.loadPDF(file(doc(12)));
			frame.validate();
			bean.setPage(5);
			// 200% makes the horizontal scroll bar appear; its delayed layout scrolls again
			bean.setScale(200);
		});
		// This second edt call runs after the layout events queued by the first, so the page field
		// is checked once they have settled.
		edt(() -> {
			assertEquals("5", tb.getjtfPage().getText());
			tb.getjbPageDown().doClick();
			assertEquals("6", tb.getjtfPage().getText());
			tb.getjbMagLess().doClick();
			tb.getjbMagLess().doClick();
		});
		// Zooming out twice must keep the field on page 6, the page that was shown.
		edt(() -> assertEquals("6", tb.getjtfPage().getText()));
	}

	@Test
	void pageButtonsTypedPageScrollAndDrag() throws Exception {
		edt(() -> {
			bean.loadPDF(file(doc(3)));
			bean.setScale(50);
			frame.validate();
			tb.getjbPageDown().doClick();
			assertEquals("2", tb.getjtfPage().getText());
			// Going to a page scrolls to 5 pixels above the page's top, so the gap before it is
			// shown.
			assertEquals(view(1).getY() - 5, vbar().getValue());
			tb.getjbPageLast().doClick();
			assertEquals("3", tb.getjtfPage().getText());
			tb.getjbPageFirst().doClick();
			tb.getjbPageUp().doClick();
			assertEquals("1", tb.getjtfPage().getText());
			tb.getjtfPage().setText("99");
			tb.getjtfPage().postActionEvent();
			// A typed page beyond the last is clamped to the last page, 3.
			assertEquals("3", tb.getjtfPage().getText());
			bean.setPage(1);
			assertEquals(0, vbar().getValue());
			// dragging with the left button up by 450 pixels scrolls to page 2
			Component p = pages();
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 100, 500, 1, false, MouseEvent.BUTTON1));
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 100, 50, 0, false, MouseEvent.BUTTON1));
			// The drag from y 500 to y 50 moves the view 450 pixels down. That is past the start
			// of the second view, each view being 398 pixels tall at 50%, so the field reads 2.
			assertEquals(450, vbar().getValue());
			assertEquals("2", tb.getjtfPage().getText());
			vbar().setValue(10);
			// Moving the scroll bar directly also updates the page field.
			assertEquals("1", tb.getjtfPage().getText());
		});
	}

	@Test
	void rotateByButtonsAndMethods() throws Exception {
		edt(() -> {
			bean.loadPDF(file(doc(1)));
			bean.rotateCW();
			frame.validate();
			assertEquals(1, bean.getRotation());
			// Turned once, the view is as wide as the page is tall: 792 plus the 2-pixel border.
			assertEquals(794, view(0).getWidth());
			// page point (200, 650) is at (650, 200) once turned clockwise
			assertEquals(RGB[0], pixel(view(0), 1 + 792 - 142, 1 + 200));
			tb.getjbRotateCCW().doClick();
			tb.getjbRotateCCW().doClick();
			// Two counter-clockwise turns from 1 give 3, so the rotation counts quarter turns
			// modulo 4.
			assertEquals(3, bean.getRotation());
			tb.getjbRotateCW().doClick();
			bean.rotateCCW();
			// One clockwise and one counter-clockwise turn cancel out.
			assertEquals(3, bean.getRotation());
			frame.validate();
			// At rotation 3 the same red point shows at x 142 and y 612 - 200, each offset by the
			// border.
			assertEquals(RGB[0], pixel(view(0), 1 + 142, 1 + 612 - 200));
		});
	}

	/** A print job that runs the printable onto 612 x 792 images. */
	static class CapturingJob extends PrinterJob {
		/**
		 * print() asks the printable for pages 0, 1, 2 and so on, each drawn onto a fresh image.
		 * It stops at the first answer other than PAGE_EXISTS, and keeps the images of existing
		 * pages only.
		 */
		Printable printable;
		List<BufferedImage> pages = new ArrayList<>();

		public void print() throws PrinterException {
			PageFormat pf = PdfDocument.getDefaultPageFormat();
			while (true) {
				BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
				Graphics g = img.getGraphics();
				if (printable.print(g, pf, pages.size()) != Printable.PAGE_EXISTS) return;
				pages.add(img);
			}
		}

		public void setPrintable(Printable p) { printable = p; }
		public void setPrintable(Printable p, PageFormat f) { printable = p; }
		/**
		 * The remaining overrides are stubs that accept anything, so no dialog or real printer is
		 * involved.
		 */
		public void setPageable(Pageable d) { }
		public boolean printDialog() { return true; }
		public PageFormat pageDialog(PageFormat p) { return p; }
		public PageFormat defaultPage(PageFormat p) { return p; }
		public PageFormat validatePage(PageFormat p) { return p; }
		public void setCopies(int c) { }
		public int getCopies() { return 1; }
		public String getUserName() { return ""; }
		public void setJobName(String n) { }
		public String getJobName() { return ""; }
		public void cancel() { }
		public boolean isCancelled() { return false; }
	}

	@Test
	void printSendsEveryPageAsShownAndNothingWithoutDocument() throws Exception {
		edt(() -> {
			CapturingJob job = new CapturingJob();
			// With no document loaded, printing adds no pages to the job, and print() and the
			// toolbar button must not fail.
			bean.print(job);
			bean.print();
			tb.getjbPrint().doClick();
			assertEquals(0, job.pages.size());
			bean.loadPDF(file(doc(3)));
			bean.print(job);
			assertEquals(3, job.pages.size());
			for (int i = 0; i < 3; i++) {
				// Printed pixel (200, 142) must have the page's colour and match screen pixel
				// (201, 143), the same spot shifted by the border. The black square is compared
				// the same way at (125, 667).
				assertEquals(RGB[i], job.pages.get(i).getRGB(200, 142) & 0xffffff);
				assertEquals(pixel(view(i), 201, 143), job.pages.get(i).getRGB(200, 142) & 0xffffff);
				assertEquals(pixel(view(i), 126, 668), job.pages.get(i).getRGB(125, 667) & 0xffffff);
			}
		});
	}

	@Test
	void passwordAskedInDialogUntilHandlerReplaced() throws Exception {
		// user password "secret"; the page is 100 x 100 with a blue rectangle at 10, 10
		String path = new File(getClass().getResource("/encrypted-rc4-40.pdf").toURI()).getPath();
		// The load waits in a modal password dialog, so it is started with invokeLater. The
		// checked PDFException is wrapped so that it fits a Runnable.
		SwingUtilities.invokeLater(() -> {
			try {
				bean.loadPDF(path);
			} catch (PDFException e) {
				throw new RuntimeException(e);
			}
		});
		waitFor(() -> find(PasswordDialog.class) != null);
		// Typing the password and pressing Enter in the field answers the dialog.
		edt(() -> {
			((JPasswordField) find(JPasswordField.class)).setText("secret");
			((JPasswordField) find(JPasswordField.class)).postActionEvent();
		});
		waitFor(() -> "of 1".equals(tb.getjtTotalPages().getText()));
		edt(() -> {
			frame.validate();
			// Image point (20, 80) is page point (20, 100 - 80 = 20), which lies in the blue
			// rectangle. Adding the 1-pixel border gives (21, 81).
			assertEquals(RGB[2], pixel(view(0), 21, 81));
			int[] asked = new int[1];
			// Once a handler is set, loading asks it exactly once and shows no dialog.
			bean.setPasswordHandler(() -> {
				asked[0]++;
				return "secret".getBytes();
			});
			bean.clearDocument();
			bean.loadPDF(path);
			assertEquals(1, asked[0]);
			assertEquals("of 1", tb.getjtTotalPages().getText());
		});
	}

	@Test
	void demoModeStaysWithAnyKey() {
		// Any key leaves the bean unlicensed, and its version text keeps the demo suffix.
		PDFViewerBean.setKey("ABCD-EFGH-1234");
		assertFalse(PDFViewerBean.isLicensed());
		assertTrue(PDFViewerBean.getVersion().endsWith("Demo Version"));
	}
}

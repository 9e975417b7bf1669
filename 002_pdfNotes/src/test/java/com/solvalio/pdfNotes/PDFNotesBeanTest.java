/*
 * Drives the bean's document jobs of loading, saving, reverting, closing and printing, and its
 * demo-mode limits, with the bean shown in a real frame for each test. It also supplies static
 * helpers that other test classes import. edt runs a job synchronously on the event thread and
 * rethrows its exception. later queues a job so that it can open a modal dialog. waitFor polls a
 * condition, find searches the showing windows for a component, and press clicks a dialog button.
 * show() records open, save and close events as strings in events, which the tests compare to
 * expected sequences; close() disposes the frame.
 */
package com.solvalio.pdfNotes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.document.EditableDocument;
import com.solvalio.pdf.IWindowHandler;
import com.solvalio.pdf.PrintSettings;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.source.FilePDFSource;
import com.solvalio.pdf.view.rulers.HorizontalRuler;
import com.solvalio.pdf.view.rulers.VerticalRuler;
import com.solvalio.pdfProcess.PDFDocument;
import com.solvalio.pdfViewer.panels.PanelContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The bean's jobs of opening, saving, closing and printing, in a window (needs a display, e.g. Xvfb). */
@Timeout(60)
class PDFNotesBeanTest {
	@TempDir
	Path dir;
	JFrame frame;
	PDFNotesBean bean;
	/**
	 * Filled only by the listener that show() registers; some tests compare the whole list, so
	 * order and count matter.
	 */
	List<String> events = new ArrayList<>();

	/**
	 * Like Runnable, but allowed to throw checked exceptions, so jobs can call document methods
	 * directly.
	 */
	interface Job {
		void run() throws Exception;
	}

	/**
	 * invokeAndWait blocks until the job ends, so edt must not be called from the event thread
	 * itself. An exception is kept in the array and rethrown on the calling thread. Assertion
	 * failures are Errors, not Exceptions, so they reach the caller wrapped in an
	 * InvocationTargetException.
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

	/** Shows the bean in a window of the given size; on the event thread. */
	static JFrame window(PDFNotesBean bean, int width, int height) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(bean);
		frame.setSize(width, height);
		frame.setVisible(true);
		return frame;
	}

	/** Runs the job later on the event thread, as a click would, so that its dialogs can be answered. */
	static void later(Job job) {
		// A failure inside the job becomes a RuntimeException on the event thread, not in the
		// test, so it shows only through later checks or the timeout.
		SwingUtilities.invokeLater(() -> {
			try {
				job.run();
			} catch (Exception x) {
				throw new RuntimeException(x);
			}
		});
	}

	static void waitFor(Supplier<Boolean> cond) throws Exception {
		// Gives up after 200 polls of 50 ms, about 10 seconds, then asserts the condition once
		// more so a late success still passes.
		for (int i = 0; i < 200 && !cond.get(); i++) Thread.sleep(50);
		assertTrue(cond.get());
	}

	/**
	 * Returns the first match in the first showing window that has one, or null if no window has
	 * one.
	 */
	static <T> T find(Class<T> type) {
		for (Window w : Window.getWindows())
			if (w.isShowing()) {
				Component c = find(w, type, null);
				if (c != null) return type.cast(c);
			}
		return null;
	}

	static Component find(Component c, Class<?> type, String text) {
		// Depth-first search that tests the component before its children. A non-null text also
		// requires the match to be an AbstractButton whose label equals it; with null text, any
		// instance of the type matches.
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				Component f = find(k, type, text);
				if (f != null) return f;
			}
		return null;
	}

	/** Waits for a dialog button with the text and presses it. */
	static void press(String text) throws Exception {
		// The condition stores the button it finds as a side effect. Only showing JDialogs are
		// searched, so a button with the same label in the main frame is skipped.
		JButton[] b = new JButton[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JDialog && (b[0] = (JButton) find(w, JButton.class, text)) != null) return true;
			return false;
		});
		edt(() -> b[0].doClick());
	}

	/** A document of n pages of 200 x 200, saved to a new file. */
	String pdf(int n) throws Exception {
		PDFDocument doc = PDFDocument.createBlankDocument();
		for (int i = 0; i < n; i++)
			doc.appendNewPage(200, 200).createGraphics().fillRect(10, 10, 50, 50);
		// The nanoTime suffix gives each call its own file, for example the two documents made in
		// one test.
		File f = dir.resolve("d" + System.nanoTime() + ".pdf").toFile();
		doc.saveDocument(f.getPath());
		return f.getPath();
	}

	@BeforeEach
	void show() throws Exception {
		edt(() -> {
			frame = window(bean = new PDFNotesBean(), 900, 700);
			bean.addPDFListener(new IPDFListener() {
				public void afterDocOpened(PDFNotesBean b, String path, File file) {
					// file can be null, which turns into "opened null" after a text import.
					events.add("opened " + file);
				}

				public void afterDocSaved(PDFNotesBean b, String path, File file) {
					events.add("saved " + file);
				}

				public void afterDocClosed(PDFNotesBean b) {
					events.add("closed");
				}

				public void annotAdded(PDFNotesBean b, AnnotationImpl a, IPDFPage p, int i) {
				}

				public void annotDeleted(PDFNotesBean b, AnnotationImpl a, int i) {
				}

				public void annotModified(PDFNotesBean b, AnnotationImpl a, int i) {
				}
			});
		});
	}

	@AfterEach
	void close() throws Exception {
		edt(() -> frame.dispose());
	}

	@Test
	void buildsToolbarsRulersPanelsAndUndoButtons() throws Exception {
		edt(() -> {
			assertTrue(bean.getEditToolbar().getjbSave().isShowing());
			assertFalse(bean.getEditToolbar().getjbUndo().isEnabled());
			assertTrue(bean.getAnnotToolbar().getjbSquare().isShowing());
			assertTrue(bean.getSelectToolbar().getjbHand().isSelected());
			bean.getSelectToolbar().getjbObjectSelect().doClick();
			assertFalse(bean.getSelectToolbar().getjbHand().isSelected());
			assertTrue(find(HorizontalRuler.class).isShowing());
			assertTrue(find(VerticalRuler.class).isShowing());
			assertEquals(4, find(PanelContainer.class).getTabCount());
			bean.loadPDF(pdf(3));
			assertEquals(3, bean.getThumbnailPanel().getComponentCount());
		});
	}

	@Test
	void noKeyLeavesDemoModeForVersionViewerSavingAndPrinting() throws Exception {
		// Each key form is rejected, so the class-wide demo mode holds for the rest of the test.
		assertFalse(PDFNotesBean.setKey("ABCD-1234"));
		assertFalse(PDFNotesBean.setAppletKey("ABCD-1234", null));
		assertFalse(PDFNotesBean.setWebstartKey("ABCD-1234"));
		assertTrue(PDFNotesBean.getVersion().endsWith("Demo Version"));
		// 12 pages written by hand, as the writing API would cap them at 10
		StringBuilder in = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Count 12 /Kids [");
		// Objects 3 to 14 make 12 page references; the file has no cross-reference table.
		for (int i = 3; i < 15; i++) in.append(i + " 0 R ");
		in.append("] >> endobj\n");
		for (int i = 3; i < 15; i++) in.append(i + " 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >> endobj\n");
		// ISO-8859-1 writes each char as one byte, which keeps the hand-written PDF syntax
		// byte-exact.
		Path path = Files.write(dir.resolve("twelve.pdf"), (in + "trailer << /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
		String saved = dir.resolve("saved.pdf").toString();
		ByteArrayOutputStream ps = new ByteArrayOutputStream();
		edt(() -> {
			assertEquals(PDFNotesBean.getVersion(), bean.getProducer());
			bean.loadPDF(path.toString());
			// Loading keeps only 10 of the 12 pages in demo mode.
			assertEquals(10, bean.getPageCount());
			PrinterJob job = PrinterJob.getPrinterJob();
			// Printing goes to the first PostScript stream service found, writing into ps instead
			// of a printer.
			job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
					DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(ps));
			bean.print(new PrintSettings(job));
			bean.saveDocument(saved);
		});
		// Splitting on the page marker yields one more piece than there are markers; 10 printed
		// pages give 11 pieces, hence the minus one.
		assertEquals(10, ps.toString(StandardCharsets.ISO_8859_1).split("%%Page:").length - 1);
		String out = new String(Files.readAllBytes(Path.of(saved)), StandardCharsets.ISO_8859_1);
		// The saved file keeps the 10-page cap and carries the demo text drawn as a text string.
		assertTrue(out.contains("/Count 10\n") && out.contains("(Demo Version) Tj"));
	}

	@Test
	void keyRequestGeneratorWritesItsFile() throws Exception {
		// main writes a .keyreq file into the working directory. Exactly one must be there, so a
		// file left over there would fail the test; it is deleted after reading.
		PDFNotesBean.KeyInfoNotes.main(new String[] { "Jane", "jane@example.com" });
		File[] reqs = new File(".").listFiles((d, name) -> name.endsWith(".keyreq"));
		assertEquals(1, reqs.length);
		String text = new String(Files.readAllBytes(reqs[0].toPath()), StandardCharsets.UTF_8);
		reqs[0].delete();
		assertTrue(text.contains("Product code: 23"));
		assertTrue(text.contains("Requester: Jane jane@example.com"));
	}

	@Test
	void openButtonLoadsTheChosenPdf() throws Exception {
		String path = pdf(2);
		// The open button shows a modal file chooser, so the click is queued and the chooser is
		// found from the test thread.
		later(() -> bean.getToolbar().getjbOpen().doClick());
		waitFor(() -> find(JFileChooser.class) != null);
		JFileChooser fc = find(JFileChooser.class);
		assertEquals("*.pdf", fc.getFileFilter().getDescription());
		edt(() -> {
			fc.setSelectedFile(new File(path));
			fc.approveSelection();
		});
		// the open event follows the pages on the event thread
		waitFor(() -> bean.getPageCount() == 2 && !events.isEmpty());
		assertEquals("opened " + path, events.get(events.size() - 1));
	}

	@Test
	void loadsByPathUrlStreamAndSourceAndAsksToDiscardChanges() throws Exception {
		String path = pdf(1), other = pdf(2);
		// Converting the resource URI to a File works only while the resource sits on the file
		// system, not inside a jar.
		String enc = new File(getClass().getResource("/encrypted-rc4-40.pdf").toURI()).getPath();
		edt(() -> {
			bean.loadPDF(path);
			bean.loadPDF(new File(other).toURI().toURL());
			assertEquals(2, bean.getPageCount());
			bean.loadPDF(new FileInputStream(path));
			assertEquals(1, bean.getPageCount());
			bean.setPasswordHandler(() -> "secret".getBytes());
			bean.loadPDF(new FilePDFSource(enc));
			assertEquals(enc, bean.getDocument().getPDFSource().getPath());
			bean.setModified(true);
		});
		later(() -> bean.loadPDF(other));
		press("Cancel");
		edt(() -> assertEquals(enc, bean.getDocument().getPDFSource().getPath()));
		later(() -> bean.loadPDF(other));
		press("No");
		waitFor(() -> bean.getPageCount() == 2);
	}

	@Test
	void revertReadsTheSavedFileAgain() throws Exception {
		String path = pdf(1);
		edt(() -> {
			bean.loadPDF(path);
			((EditableDocument) bean.getDocument()).addBlankPage(100, 100);
			assertTrue(bean.isModified());
		});
		// Captured so the wait below can spot the new document object that revert builds.
		EditableDocument before = (EditableDocument) bean.getDocument();
		later(() -> bean.revert());
		// The document was changed, so revert asks first; the page count then returns to the saved
		// single page and the modified flag clears.
		press("Revert");
		waitFor(() -> bean.getDocument() != before);
		edt(() -> {
			assertEquals(1, bean.getPageCount());
			assertFalse(bean.isModified());
		});
	}

	@Test
	void listenersHearOnceOfEachOpenRevertAndTextImport() throws Exception {
		String path = pdf(1);
		File txt = dir.resolve("notes.txt").toFile();
		Files.writeString(txt.toPath(), "a line");
		edt(() -> {
			bean.loadPDF(path);
			bean.revert();
			bean.loadTextDocument(txt.getPath(), null);
		});
		// By this expected list, revert reports a second open and no close, while the text import
		// reports a close and then an open with a null file.
		assertEquals(List.of("opened " + path, "opened " + path, "closed", "opened null"), events);
	}

	@Test
	void closeAsksToSaveAChangedDocument() throws Exception {
		edt(() -> {
			assertFalse(bean.isModified());
			bean.loadPDF(pdf(1));
			assertTrue(bean.close(true));
			assertNull(bean.getDocument());
			bean.loadPDF(pdf(1));
			bean.setModified(true);
		});
		boolean[] closed = new boolean[1];
		// One-element array so the queued close can hand its result to the test thread.
		later(() -> closed[0] = bean.close(true));
		press("Cancel");
		edt(() -> assertNotNull(bean.getDocument()));
		later(() -> closed[0] = bean.close(true));
		press("No");
		waitFor(() -> closed[0]);
		assertNull(bean.getDocument());
		assertEquals("closed", events.get(events.size() - 1));
	}

	@Test
	void saveWritesTheDocumentToItsFileWithTheProducer() throws Exception {
		String path = pdf(1);
		edt(() -> {
			bean.loadPDF(path);
			((EditableDocument) bean.getDocument()).addBlankPage(100, 100);
			// The added page makes the document changed; save writes to the loaded path without a
			// chooser, and the reload shows the page and the producer.
			assertTrue(bean.save());
			assertFalse(bean.isModified());
		});
		assertEquals("saved " + path, events.get(events.size() - 1));
		EditableDocument back = new EditableDocument(path, null);
		assertEquals(2, back.getPageCount());
		assertEquals(PDFNotesBean.getVersion(), back.getDocumentInfo().getProducer());
	}

	@Test
	void saveAsWritesTheChosenFileAndSavesThereNext() throws Exception {
		File target = dir.resolve("copy").toFile();
		edt(() -> bean.loadPDF(new FileInputStream(pdf(2))));
		later(() -> bean.save());
		waitFor(() -> find(JFileChooser.class) != null);
		JFileChooser fc = find(JFileChooser.class);
		edt(() -> {
			fc.setSelectedFile(target);
			fc.approveSelection();
		});
		File saved = new File(target.getPath() + ".pdf");
		// The wait ends only when the file exists and the document's source is a FilePDFSource for
		// that same file.
		waitFor(() -> saved.isFile() && saved.equals(bean.getDocument().getPDFSource() instanceof FilePDFSource
				? ((FilePDFSource) bean.getDocument().getPDFSource()).getFile() : null));
		assertEquals(2, new EditableDocument(saved.getPath(), null).getPageCount());
	}

	@Test
	void saveDocumentWritesToAPathOrAStream() throws Exception {
		File out = dir.resolve("out.pdf").toFile();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		edt(() -> {
			bean.loadPDF(pdf(3));
			bean.saveDocument(out.getPath());
			bean.saveDocument(stream);
		});
		assertEquals(3, new EditableDocument(out.getPath(), null).getPageCount());
		// The stream output must start with the PDF header, a quick check that a whole document
		// was written.
		assertTrue(new String(stream.toByteArray(), StandardCharsets.ISO_8859_1).startsWith("%PDF-1.4"));
	}

	@Test
	void windowHandlerOpensAndClosesDocuments() throws Exception {
		String path = pdf(2);
		edt(() -> {
			// The handler's openDoc and closeDoc go through the same path as the bean, so the
			// listener hears one open and one close.
			IWindowHandler handler = bean.createWindowHandler();
			handler.openDoc(new FilePDFSource(path));
			assertEquals(2, bean.getPageCount());
			handler.closeDoc(false);
			assertNull(bean.getDocument());
		});
		assertEquals(List.of("opened " + path, "closed"), events);
	}
}

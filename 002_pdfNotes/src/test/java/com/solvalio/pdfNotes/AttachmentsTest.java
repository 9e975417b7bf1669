/*
 * Tests that files attached to a PDFNotesBean document survive undo, redo, save and reload, and
 * that the attachment panel can save, delete and convert them. Before each test a one-page 200 x
 * 200 PDF and a text file are written to a fresh temporary directory, and the PDF is loaded into a
 * bean shown in a window; the window is disposed afterwards. Clicks that open a modal dialog go
 * through later, and the test thread then answers the dialog through choose or press. Checks on
 * the bean and its panel run inside edt.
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
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.pdf.IEmbeddedFile;
import com.solvalio.pdf.util.ViewerStrings;
import com.solvalio.pdfProcess.PDFDocument;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Files attached to the document through the Attach button and used from the attachment panel (needs a display). */
@Timeout(60)
class AttachmentsTest {
	/**
	 * JUnit creates a new directory for each test and removes it afterwards, so the fixed file
	 * names never clash between tests.
	 */
	@TempDir
	Path dir;
	JFrame frame;
	PDFNotesBean bean;
	File pdf, txt;

	@BeforeEach
	void show() throws Exception {
		// The one-page PDF that every test loads, and the target of each save and reload.
		PDFDocument doc = PDFDocument.createBlankDocument();
		doc.appendNewPage(200, 200);
		pdf = dir.resolve("doc.pdf").toFile();
		doc.saveDocument(pdf.getPath());
		txt = dir.resolve("notes.txt").toFile();
		// The text that the tests expect back when an attachment is extracted.
		Files.writeString(txt.toPath(), "attached text");
		edt(() -> {
			frame = window(bean = new PDFNotesBean(), 900, 700);
			bean.loadPDF(pdf.getPath());
		});
	}

	@AfterEach
	void close() throws Exception {
		edt(() -> frame.dispose());
	}

	/** Chooses the files in the file dialog that is showing. */
	static void choose(File... files) throws Exception {
		// The chooser appears only after the queued click has run, so its presence is polled
		// before it is used.
		waitFor(() -> find(JFileChooser.class) != null);
		JFileChooser fc = find(JFileChooser.class);
		edt(() -> {
			// approveSelection closes the chooser as if its approve button were pressed, with
			// every given file selected.
			fc.setSelectedFiles(files);
			fc.approveSelection();
		});
	}

	JList list() {
		// A null label matches the first JList in the panel, whatever its text.
		return (JList) PDFNotesBeanTest.find(bean.getAttachmentPanel(), JList.class, null);
	}

	@Test
	void attachesFilesUndoablySavedInTheNameTree() throws Exception {
		File png = dir.resolve("b.png").toFile();
		Files.write(png.toPath(), new byte[] { 1, 2, 3 });
		// Queued with later because the click opens a modal chooser that would block the event
		// thread.
		later(() -> bean.getAnnotToolbar().getjbAttachFile().doClick());
		choose(txt, png);
		// Both files must be listed before the undo below can be tested.
		waitFor(() -> list().getModel().getSize() == 2);
		edt(() -> {
			// One undo leaves one entry, so the second file's attachment is undone without the
			// first; redo brings it back before the save.
			bean.getUndoManager().undo();
			assertEquals(1, list().getModel().getSize());
			bean.getUndoManager().redo();
			bean.save();
			// Reloading the saved file shows what was actually written, not the state held in
			// memory.
			bean.loadPDF(pdf.getPath());
			// the name tree lists them by name
			assertEquals("notes.txt", list().getModel().getElementAt(1).toString());
			// The entry at index 1 is extracted to disk and compared with the original text, which
			// shows that the content survived the save.
			IEmbeddedFile f = (IEmbeddedFile) bean.getDocument().getEmbeddedFiles().get(1);
			File out = dir.resolve("out.txt").toFile();
			f.saveFile(out);
			assertEquals("attached text", Files.readString(out.toPath()));
		});
	}

	@Test
	void aSavedCopyWithAnAttachedPdfAndTextReopensWithThemUnchanged() throws Exception {
		PDFDocument doc = PDFDocument.createBlankDocument();
		for (int i = 0; i < 3; i++) doc.appendNewPage(200, 200);
		File three = dir.resolve("three.pdf").toFile();
		doc.saveDocument(three.getPath());
		// The text contains the PDF keywords endstream and endobj and ends with a carriage return;
		// the byte-for-byte comparison below must find all of them unchanged.
		Files.writeString(txt.toPath(), "a line\nendstream\nendobj\r");
		edt(() -> {
			// addAttachment is called directly, with no chooser, and reports success as true.
			assertTrue(bean.getAttachListener().addAttachment(three));
			assertTrue(bean.getAttachListener().addAttachment(txt));
			bean.save();
			bean.loadPDF(pdf.getPath());
			for (Object o : bean.getDocument().getEmbeddedFiles()) {
				IEmbeddedFile f = (IEmbeddedFile) o;
				File out = dir.resolve("out").toFile();
				f.saveFile(out);
				// Each extracted file is compared with the file in dir that has the same name, so
				// getFileName must return the original names three.pdf and notes.txt.
				assertArrayEquals(Files.readAllBytes(dir.resolve(f.getFileName())), Files.readAllBytes(out.toPath()));
			}
			// Checked after the loop so that the loop is known to have compared exactly two files.
			assertEquals(2, bean.getDocument().getEmbeddedFiles().size());
		});
	}

	@Test
	void savesDeletesAndConvertsFromThePanel() throws Exception {
		edt(() -> {
			assertTrue(bean.getAttachListener().addAttachment(txt));
			// The panel's buttons act on the selected entry, so one is selected first.
			list().setSelectedIndex(0);
		});
		later(() -> button("SaveAttachment").doClick());
		File out = dir.resolve("saved.txt").toFile();
		choose(out);
		// The save finishes after the chooser closes, so the test waits for the file to appear.
		waitFor(() -> out.exists());
		assertEquals("attached text", Files.readString(out.toPath()));
		edt(() -> {
			// Delete opens no dialog here, so it runs on the event thread and empties both the
			// list and the document.
			button("DeleteAttachment").doClick();
			assertEquals(0, list().getModel().getSize());
			assertTrue(bean.getDocument().getEmbeddedFiles().isEmpty());
			bean.getUndoManager().undo();
			// Undo restores the attachment, but the selection has to be set again before Convert
			// can act on it.
			list().setSelectedIndex(0);
			assertTrue(button("ConvertToPDF").isEnabled());
		});
		later(() -> button("ConvertToPDF").doClick());
		// the changed document is not saved before the converted one replaces it
		press("No");
		// The converted PDF is named after the attached text file and replaces the host document,
		// so it has no attachments.
		waitFor(() -> bean.getDocument().getPDFSource().getName().equals("notes.pdf"));
		assertEquals(0, bean.getDocument().getEmbeddedFiles().size());
	}

	JButton button(String key) {
		// Buttons are matched by their label text, which is looked up through ViewerStrings for
		// the given key.
		return (JButton) PDFNotesBeanTest.find(bean.getAttachmentPanel(), JButton.class, ViewerStrings.INSTANCE.get(key));
	}
}

/*
 * Tests adding signature fields to a form and signing one with a PKCS#12 key that the JDK's
 * keytool generates. show() writes a one-page 612 x 792 PDF to a temp file and shows a new bean in
 * a frame. The tests load that file and read its fields through fields(), which joins the
 * signature panel's descriptions with ";". The signing test queues signDocument so that its dialog
 * can be answered, then checks the result after reload, the refusal messages, the save warning,
 * and that a single changed byte breaks the signature.
 */
package com.solvalio.pdfNotes;

import static com.solvalio.pdfNotes.PDFNotesBeanTest.edt;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.later;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.press;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.waitFor;
import static com.solvalio.pdfNotes.PDFNotesBeanTest.window;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.document.EditableDocument;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.SigningInformation;
import com.solvalio.pdf.form.SignatureField;
import com.solvalio.pdf.form.impl.SignatureFieldImpl;
import com.solvalio.pdfProcess.PDFDocument;
import com.solvalio.pdfViewer.panels.impl.SignaturePanelBase;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Signature fields of the form, and signing them with a PKCS#12 key (needs a display). */
@Timeout(60)
class SigningTest {
	@TempDir
	Path dir;
	JFrame frame;
	PDFNotesBean bean;
	File pdf;

	@BeforeEach
	void show() throws Exception {
		PDFDocument doc = PDFDocument.createBlankDocument();
		doc.appendNewPage(612, 792).createGraphics().fillRect(72, 72, 100, 100);
		pdf = dir.resolve("page.pdf").toFile();
		doc.saveDocument(pdf.getPath());
		edt(() -> {
			frame = window(bean = new PDFNotesBean(), 900, 700);
		});
	}

	@AfterEach
	void close() throws Exception {
		edt(() -> frame.dispose());
	}

	/** The signature fields of the bean's document, as the signature panel lists them. */
	String fields() {
		// Each field is cast to SignatureFieldImpl, so the form is expected to hold only signature
		// fields.
		Vector list = ((EditableDocument) bean.getDocument()).getAcroForm().getFieldList();
		String s = "";
		for (Object f : list) {
			s += SignaturePanelBase.describe((SignatureFieldImpl) f) + ";";
		}
		return s;
	}

	@Test
	void signatureFieldsAddedAndDrawnAreFieldsOfTheForm() throws Exception {
		AnnotationToolsTest tools = new AnnotationToolsTest();
		// Lends this bean to the tools test so that its draw helper drives this window.
		tools.bean = bean;
		edt(() -> {
			// With no document loaded, addSignatureField returns null.
			assertNull(bean.addSignatureField("None", new Rectangle2D.Double(0, 0, 10, 10), 0));
			bean.loadPDF(pdf.getPath());
			bean.addSignatureField("Approval", new Rectangle2D.Double(100, 600, 150, 50), 0);
			frame.validate();
		});
		// The drawn field gets the generated name "Signature2", after "Approval" made through the
		// API; both are unsigned after save and reload.
		tools.draw(bean.getAnnotToolbar().getjbCreateSignField(), 300, 600, 450, 550);
		edt(() -> {
			bean.save();
			bean.loadPDF(pdf.getPath());
			assertEquals("Approval: Unsigned;Signature2: Unsigned;", fields());
		});
		// The saved form sets the signature flags to 1 in the file.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("/SigFlags 1"));
	}

	@Test
	void aSignedFieldIsValidAfterReloadAndNotAfterAChange() throws Exception {
		File key = dir.resolve("key.p12").toFile();
		// Generates an RSA key pair with store password secret1 and alias me; waitFor blocks until
		// the key file is written.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-storetype", "PKCS12", "-keystore",
				key.getPath(), "-storepass", "secret1", "-alias", "me", "-keyalg", "RSA", "-dname", "CN=Test Signer").start().waitFor();
		File signed = dir.resolve("signed.pdf").toFile();
		edt(() -> bean.loadPDF(pdf.getPath()));
		// Queued because signing ends in a dialog that the test thread answers below.
		later(() -> {
			SignatureField field = bean.addSignatureField("Approval", new Rectangle2D.Double(100, 600, 150, 50), 0);
			bean.signDocument(field, new SigningInformation(key.getPath(), "secret1".toCharArray(), null), signed);
		});
		// the document signed and saved is read again
		press("Revert");
		// Signing saves to the new file, so the wait ends when the document's source path is that
		// file.
		waitFor(() -> bean.getDocument().getPDFSource().getPath().equals(signed.getPath()));
		edt(() -> {
			assertEquals("Approval: Valid signature by Test Signer;", fields());
			SignatureField loaded = (SignatureField) ((EditableDocument) bean.getDocument()).getAcroForm().getFieldList().get(0);
			// Signing a field that is already signed and signing a null field both fail with a
			// PDFException carrying a fixed message.
			assertEquals("The field has already been signed.", assertThrows(PDFException.class, () -> bean.signDocument(loaded)).getMessage());
			assertEquals("Not a signature field of this document.", assertThrows(PDFException.class, () -> bean.signDocument(null)).getMessage());
		});
		byte[] bytes = Files.readAllBytes(signed.toPath());
		// saving again would break the signature: the warning's Cancel keeps the file
		later(() -> bean.save());
		press("Cancel");
		// After Cancel, the signed file must be unchanged byte for byte.
		edt(() -> assertArrayEquals(bytes, Files.readAllBytes(signed.toPath())));
		// a changed byte in the signed range: the signer's /Name
		bytes[new String(bytes, "ISO-8859-1").indexOf("(Test Signer)") + 1] = 'B';
		Files.write(signed.toPath(), bytes);
		edt(() -> {
			bean.loadPDF(signed.getPath());
			assertEquals("Approval: Invalid signature;", fields());
		});
	}
}

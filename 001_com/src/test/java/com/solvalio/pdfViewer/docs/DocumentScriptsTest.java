/*
 * Checks that the catalog's /AA /WC entry yields the document close scripts and that a document
 * with scripts gets a JavaScript engine while one without gets none. load builds a one-page
 * EditableDocument with extra catalog entries. A standalone JavaScriptEngine is also checked: its
 * runs share one scope, and a failing script surfaces as a PDFException.
 */
package com.solvalio.pdfViewer.docs;

import static com.solvalio.pdf.PdfTestFiles.pdf;
import static com.solvalio.pdf.PdfTestFiles.stream;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.document.EditableDocument;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.actions.JSAction;
import com.solvalio.pdf.javascript.JavaScriptEngine;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The document's close scripts, read from the catalog, and the engine that runs them. */
class DocumentScriptsTest {

	/**
	 * catalogExtra is spliced into the catalog dictionary. Objects in more are numbered from 4,
	 * after the catalog, page tree and page.
	 */
	static EditableDocument load(String catalogExtra, Object... more) throws Exception {
		Object[] objects = new Object[3 + more.length];
		objects[0] = "<< /Type /Catalog /Pages 2 0 R " + catalogExtra + " >>";
		objects[1] = "<< /Type /Pages /Kids [3 0 R] /Count 1 >>";
		objects[2] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >>";
		System.arraycopy(more, 0, objects, 3, more.length);
		return new EditableDocument(new ByteArrayInputStream(pdf(objects)), null);
	}

	@Test
	void closeActionsAreTheScriptsOfWCAndItsNextActions() throws Exception {
		// WC is a Named NextPage action, and its /Next array holds a reference to a JavaScript
		// action (object 4, script in stream 5) plus an inline one. Only the two scripts, a then
		// b, appear as close actions; the named action is not among them.
		EditableDocument doc = load("/AA << /WC << /S /Named /N /NextPage /Next [4 0 R << /S /JavaScript /JS (b) >>] >> >>",
				"<< /S /JavaScript /JS 5 0 R >>", stream("", "a"));
		Vector actions = doc.getDocumentTriggerActions().getDocCloseActions();
		assertEquals(2, actions.size());
		assertEquals("a", ((JSAction) actions.get(0)).getScript());
		assertEquals("b", ((JSAction) actions.get(1)).getScript());
		assertTrue(doc.containsJavaScript());
		assertTrue(doc.getJavaScriptEngine() != null);
	}

	@Test
	void aDocumentWithoutScriptsHasNoEngine() throws Exception {
		EditableDocument doc = load("");
		// Without /AA the document has no trigger actions at all (null, not empty) and no engine.
		assertNull(doc.getDocumentTriggerActions());
		assertNull(doc.getJavaScriptEngine());
	}

	@Test
	void scriptsShareTheirScopeAndAFailingOneGivesItsMessage() throws Exception {
		JavaScriptEngine js = new JavaScriptEngine();
		// A variable set by one run must still exist in the next, so both scripts run in the same
		// scope.
		js.run(new JSAction("var n = 1;"));
		js.run(new JSAction("if (n != 1) throw 'lost';"));
		// The scope has no java package, so this script fails with a ReferenceError. The error
		// comes back as a PDFException whose message starts with "JavaScript error: ".
		PDFException e = assertThrows(PDFException.class, () -> js.run(new JSAction("java.lang.System.exit(1)")));
		assertTrue(e.getMessage().startsWith("JavaScript error: ReferenceError: \"java\" is not defined"), e.getMessage());
	}
}

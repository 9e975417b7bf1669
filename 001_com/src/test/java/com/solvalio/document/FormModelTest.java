/*
 * Builds one small PDF form, where argument n becomes object n, and checks what the model reads
 * from it. The tests cover which fields count as terminal, their full names and types, the reset
 * of values, and the action found at a point on the page.
 */
package com.solvalio.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.pdf.PdfTestFiles;
import com.solvalio.pdf.actions.NamedAction;
import com.solvalio.pdf.actions.ResetForm;
import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.form.impl.EditableFieldImpl;
import com.solvalio.pdf.form.impl.FieldImpl;
import com.solvalio.pdf.form.impl.SignatureFieldImpl;
import com.solvalio.pdf.objects.PdfString;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The form read from the catalog's /AcroForm, its reset, and the actions of a page's buttons and links. */
class FormModelTest {

	static EditableDocument form() throws Exception {
		return new EditableDocument(new ByteArrayInputStream(PdfTestFiles.pdf(
				"<< /Type /Catalog /Pages 2 0 R /AcroForm << /Fields [4 0 R 5 0 R 8 0 R] >> >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 300] /Annots [6 0 R 7 0 R 9 0 R] >>",
				"<< /FT /Tx /T (a) /Kids [6 0 R 7 0 R] /DV (d) /V (x) >>",
				"<< /T (b) /FT /Ch /Kids [10 0 R] >>",
				"<< /Subtype /Widget /Parent 4 0 R /Rect [0 0 50 50] /A << /S /ResetForm >> >>",
				"<< /Subtype /Widget /Parent 4 0 R /Rect [0 100 50 150] >>",
				"<< /FT /Sig /T (s) /Subtype /Widget >>",
				"<< /Subtype /Link /Rect [100 0 150 50] /A << /S /Named /N /SaveAs >> >>",
				"<< /T (c) /Parent 5 0 R /V (y) >>")), null);
	}

	@Test
	void fieldsAreTheTerminalOnesWithQualifiedNamesAndInheritedTypes() throws Exception {
		Vector fields = form().getAcroForm().getFieldList();
		// Three fields are listed: a, whose kids are widgets without names; c under b, named b.c
		// and taking /FT /Ch from its parent; and the signature field s. Field b itself is not
		// listed, since it has a named kid.
		assertEquals(3, fields.size());
		assertEquals("a", ((FieldImpl) fields.get(0)).getFullName());
		assertTrue(fields.get(0) instanceof EditableFieldImpl);
		assertEquals("b.c", ((FieldImpl) fields.get(1)).getFullName());
		assertTrue(fields.get(1) instanceof EditableFieldImpl);
		assertTrue(fields.get(2) instanceof SignatureFieldImpl);
		// A document whose catalog has no /AcroForm gives null.
		assertNull(new EditableDocument().getAcroForm());
	}

	@Test
	void resetSetsTheDefaultValueOrNoneAndAsksReadersToRedraw() throws Exception {
		EditableDocument doc = form();
		AcroForm form = doc.getAcroForm();
		form.reset();
		// Field a takes its /DV (d) in place of (x); field c has no /DV, so its /V is removed.
		assertEquals("d", ((PdfString) ((FieldImpl) form.getFieldList().get(0)).getDictionary().get("V")).getValue());
		assertNull(((FieldImpl) form.getFieldList().get(1)).getDictionary().get("V"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.saveToStream(out);
		// Saving after the reset must write /NeedAppearances true so viewers redraw the fields
		// from their new values.
		assertTrue(out.toString(StandardCharsets.ISO_8859_1).contains("/NeedAppearances true"));
	}

	@Test
	void aPointOnAButtonOrLinkGivesItsAction() throws Exception {
		EditablePage page = form().getEditablePage(0);
		// (25,25) falls in widget 6's rectangle, which has the ResetForm action, and (125,25) in
		// the link's; (25,125) falls in widget 7, which has no /A, so the result is null.
		assertTrue(page.getActionAt(new Point2D.Double(25, 25)) instanceof ResetForm);
		assertEquals("SaveAs", ((NamedAction) page.getActionAt(new Point2D.Double(125, 25))).getActionName());
		assertNull(page.getActionAt(new Point2D.Double(25, 125)));
	}
}

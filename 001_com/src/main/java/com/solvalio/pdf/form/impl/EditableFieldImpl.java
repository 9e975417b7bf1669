package com.solvalio.pdf.form.impl;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfString;

/**
 * A field whose value is typed or chosen.
 */
public class EditableFieldImpl extends FieldImpl {
	private boolean clearOnCommit = false;

	public EditableFieldImpl(AcroForm form) {
		super(form);
	}

	public EditableFieldImpl(AcroForm form, PdfDictionary dict, String name) {
		super(form, dict, name);
	}

	/** Whether the value is emptied when the edits are committed. */
	public boolean isClearOnCommit() {
		return clearOnCommit;
	}

	public void setValue(String value) throws PDFException {
		setValue(new PdfString(value.toCharArray()));
	}
}

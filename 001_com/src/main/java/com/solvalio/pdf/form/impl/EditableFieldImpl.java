package com.solvalio.pdf.form.impl;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.form.AcroForm;

/**
 * A field whose value is typed or chosen.
 */
public class EditableFieldImpl extends FieldImpl {
	private String value;
	private boolean clearOnCommit = false;

	public EditableFieldImpl(AcroForm form) {
		super(form);
	}

	/** Whether the value is emptied when the edits are committed. */
	public boolean isClearOnCommit() {
		return clearOnCommit;
	}

	public void setValue(String value) throws PDFException {
		this.value = value;
	}
}

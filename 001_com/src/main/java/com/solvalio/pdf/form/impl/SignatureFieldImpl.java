package com.solvalio.pdf.form.impl;

import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.form.SignatureField;

/**
 * A signature field.
 */
public class SignatureFieldImpl extends FieldImpl implements SignatureField {
	private boolean signed = false;

	public SignatureFieldImpl(AcroForm form) {
		super(form);
	}

	public boolean hasBeenSigned() {
		return signed;
	}
}

package com.solvalio.pdf.form.impl;

import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.form.SignatureField;
import com.solvalio.pdf.objects.PdfDictionary;

/**
 * A signature field.
 */
public class SignatureFieldImpl extends FieldImpl implements SignatureField {
	private boolean signed = false;

	public SignatureFieldImpl(AcroForm form) {
		super(form);
	}

	public SignatureFieldImpl(AcroForm form, PdfDictionary dict, String name) {
		super(form, dict, name);
	}

	public boolean hasBeenSigned() {
		return signed;
	}
}

package com.solvalio.pdf.form.impl;

import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.form.SignatureField;
import com.solvalio.pdf.objects.PdfDictionary;

/**
 * A signature field.
 */
public class SignatureFieldImpl extends FieldImpl implements SignatureField {
	/** Whether the signature was found valid, or null when it was not checked. */
	private Boolean valid;
	private String signerName;

	public SignatureFieldImpl(AcroForm form) {
		super(form);
	}

	public SignatureFieldImpl(AcroForm form, PdfDictionary dict, String name) {
		super(form, dict, name);
	}

	/** Whether the field holds a signature (/V). */
	public boolean hasBeenSigned() {
		return getDictionary().get("V") != null;
	}

	/** Notes the result of checking the signature, and the signer's name when it is valid. */
	public void setVerified(boolean valid, String signerName) {
		this.valid = Boolean.valueOf(valid);
		this.signerName = signerName;
	}

	public Boolean isValid() {
		return valid;
	}

	public String getSignerName() {
		return signerName;
	}
}

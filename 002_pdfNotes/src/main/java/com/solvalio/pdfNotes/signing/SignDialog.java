package com.solvalio.pdfNotes.signing;

import com.solvalio.pdf.SigningInformation;

import java.awt.Window;
import java.io.File;

/**
 * The dialog that signs a signature field: the key to sign with and where to save.
 */
public class SignDialog {

	/** Asks whether to sign; returns the answer. */
	public boolean confirm(Window owner) {
		return false;
	}

	/** The key and signer chosen in the dialog, or null when it was cancelled. */
	public SigningInformation getSigningInformation(Window owner, File file) {
		return null;
	}

	/** -1 cancelled, 2 save to getSaveFile, otherwise save over the document's file. */
	public int getSaveMode() {
		return -1;
	}

	public File getSaveFile() {
		return null;
	}
}

package com.solvalio.pdf.util;

import com.solvalio.pdf.PDFPermissionException;
import com.solvalio.pdf.dom.IPDFDocument;

import java.awt.Component;

/**
 * Checks of a document's permissions before the editor changes it.
 */
public class PermissionChecks {

	/** Whether annotations may be added and changed. */
	public static boolean canModify(IPDFDocument doc, Component parent) {
		return doc != null && doc.getPDFPermissions().isAnnotateAllowed();
	}

	/** Whether files may be attached; if not, says why. */
	public static boolean canAttach(IPDFDocument doc, Component parent) {
		if (doc == null || !doc.getPDFPermissions().isModifyAllowed()) {
			Dialogs.showMessage(parent, ViewerStrings.INSTANCE.get(doc == null ? "NoDocumentOpen" : "NoModifyPermission"));
			return false;
		}
		return true;
	}

	/** Whether form fields may be filled in. */
	public static boolean canFillForms(IPDFDocument doc, Component parent) {
		return doc != null && doc.getPDFPermissions().isFillFormsAllowed();
	}

	/** Throws when signature fields may not be added. */
	public static void checkSignatureFields(IPDFDocument doc) throws PDFPermissionException {
		if (doc == null || !doc.getPDFPermissions().isModifyAllowed()) {
			throw new PDFPermissionException(ViewerStrings.INSTANCE.get("NoModifyPermission"));
		}
	}
}

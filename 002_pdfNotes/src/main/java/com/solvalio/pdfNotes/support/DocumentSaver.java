package com.solvalio.pdfNotes.support;

import com.solvalio.document.DocumentEditing;
import com.solvalio.document.EditableDocument;
import com.solvalio.pdf.form.impl.SignatureFieldImpl;
import com.solvalio.pdf.source.FilePDFSource;
import com.solvalio.pdf.util.Dialogs;
import com.solvalio.pdf.util.ViewerStrings;
import com.solvalio.pdfNotes.PDFNotesBean;

import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The steps around saving a document to a file.
 */
public class DocumentSaver {

	/**
	 * Checks that the file can be written, asks first when the save breaks the document's
	 * signatures (unless it is the save that signs, or the warning is off), and names the editor as
	 * the document's producer; returns whether the save goes on.
	 */
	public static boolean prepareSave(PDFNotesBean bean, File file, EditableDocument doc, boolean saveWithSignatures,
			boolean signWarningShown) {
		if (file.exists() && !file.canWrite()) {
			Dialogs.showError(bean, ViewerStrings.INSTANCE.get("Save"), NotesStrings.INSTANCE.get("FileReadOnly") + " " + file, null);
			return false;
		}
		if (saveWithSignatures && signWarningShown && isSigned(doc)
				&& Dialogs.confirm(bean, NotesStrings.INSTANCE.get("SignaturesInvalidated"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return false;
		}
		doc.getDocumentInfo().setProducer(PDFNotesBean.getVersion());
		return true;
	}

	/** Whether a signature field of the document has been signed. */
	private static boolean isSigned(EditableDocument doc) {
		Vector fields = doc.getAcroForm() == null ? new Vector() : doc.getAcroForm().getFieldList();
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i) instanceof SignatureFieldImpl && ((SignatureFieldImpl) fields.get(i)).hasBeenSigned()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes the saved file the document's source, so that the next save writes to it.
	 */
	public static void finishSave(PDFNotesBean bean, File file, EditableDocument doc) {
		DocumentEditing.setSource(doc, new FilePDFSource(file));
	}
}

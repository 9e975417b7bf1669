package com.solvalio.pdfNotes.support;

import com.solvalio.document.DocumentEditing;
import com.solvalio.document.EditableDocument;
import com.solvalio.pdf.source.FilePDFSource;
import com.solvalio.pdf.util.Dialogs;
import com.solvalio.pdf.util.ViewerStrings;
import com.solvalio.pdfNotes.PDFNotesBean;

import java.io.File;

/**
 * The steps around saving a document to a file.
 */
public class DocumentSaver {

	/**
	 * Checks that the file can be written and names the editor as the document's producer;
	 * returns whether the save goes on.
	 */
	public static boolean prepareSave(PDFNotesBean bean, File file, EditableDocument doc, boolean saveWithSignatures,
			boolean signWarningShown) {
		if (file.exists() && !file.canWrite()) {
			Dialogs.showError(bean, ViewerStrings.INSTANCE.get("Save"), NotesStrings.INSTANCE.get("FileReadOnly") + " " + file, null);
			return false;
		}
		doc.getDocumentInfo().setProducer(PDFNotesBean.getVersion());
		return true;
	}

	/**
	 * Makes the saved file the document's source, so that the next save writes to it.
	 */
	public static void finishSave(PDFNotesBean bean, File file, EditableDocument doc) {
		DocumentEditing.setSource(doc, new FilePDFSource(file));
	}
}

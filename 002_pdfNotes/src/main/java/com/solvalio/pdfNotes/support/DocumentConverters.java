package com.solvalio.pdfNotes.support;

import com.solvalio.document.EditableDocument;
import com.solvalio.pdf.util.FileTypes;
import com.solvalio.pdfNotes.PDFNotesBean;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Turns files of other types into new PDF documents.
 */
public class DocumentConverters {

	/** Whether a file of the given extension can be turned into a PDF. */
	public static boolean canConvert(String extension) {
		return false;
	}

	/** The file as a new PDF document, or null when no converter reads it. */
	public static EditableDocument convert(File file, Object settings, PDFNotesBean bean) {
		return null;
	}

	/** The filters of the open dialog: the types that can be opened, PDF first. */
	public static FileFilter[] getOpenFilters() {
		return FileTypes.getPdfFilters();
	}
}

package com.solvalio.pdfNotes.support;

import com.solvalio.document.DocumentEditing;
import com.solvalio.document.EditableDocument;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.TextToPDFSettings;
import com.solvalio.pdf.source.EmptyPDFSource;
import com.solvalio.pdf.util.ExtensionFileFilter;
import com.solvalio.pdf.util.FileDialogHelper;
import com.solvalio.pdf.util.FileTypes;
import com.solvalio.pdf.util.ImageFormats;
import com.solvalio.pdfNotes.PDFNotesBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Turns files of other types into new PDF documents: text files and images.
 */
public class DocumentConverters {

	/** Whether a file of the given extension can be turned into a PDF. */
	public static boolean canConvert(String extension) {
		return extension.equalsIgnoreCase("txt") || ImageFormats.SUPPORTED_FORMATS.contains(extension.toLowerCase());
	}

	/**
	 * The file as a new PDF document named after it, or null when no converter reads it.
	 * 
	 * @param settings the TextToPDFSettings of a text file, or null
	 */
	public static EditableDocument convert(File file, Object settings, PDFNotesBean bean) throws IOException, PDFException {
		String ext = FileDialogHelper.getFileExtension(file);
		if (ext == null || !canConvert(ext)) {
			return null;
		}
		EditableDocument doc = new EditableDocument();
		DocumentEditing.setSource(doc, new EmptyPDFSource(FileDialogHelper.getBaseName(file, false) + ".pdf"));
		FileInputStream in = new FileInputStream(file);
		try {
			if (ext.equalsIgnoreCase("txt")) {
				doc.appendText(in, (TextToPDFSettings) settings);
			} else {
				doc.appendFromStream(in, ext);
			}
		} finally {
			in.close();
		}
		return doc;
	}

	/** The filters of the open dialog: the types that can be opened, PDF first. */
	public static FileFilter[] getOpenFilters() {
		Vector filters = new Vector(Arrays.asList(FileTypes.getPdfFilters()));
		filters.add(new ExtensionFileFilter(new String[] { "fdf" }));
		filters.add(new ExtensionFileFilter(new String[] { "xfdf" }));
		filters.add(new ExtensionFileFilter(new String[] { "txt" }));
		filters.addAll(Arrays.asList(FileTypes.getImageFilters(true)));
		return (FileFilter[]) filters.toArray(new FileFilter[filters.size()]);
	}
}

package com.solvalio.pdfViewer.docs;

import com.solvalio.pdf.IEmbeddedFile;
import com.solvalio.pdf.util.Dialogs;
import com.solvalio.pdf.util.ViewerStrings;
import com.solvalio.pdfViewer.PDFViewerBean;

import java.awt.Desktop;
import java.io.File;

/**
 * Opens attached files with the program the desktop opens their type with.
 */
public class AttachmentOpener {

	/**
	 * Writes the file to a temporary file of its name's extension and opens that; a failure is
	 * shown to the user.
	 */
	public static void open(IEmbeddedFile file, PDFViewerBean viewer) {
		try {
			String name = file.getFileName();
			int dot = name.lastIndexOf('.');
			File tmp = File.createTempFile("tmp_", dot < 0 ? null : name.substring(dot));
			tmp.deleteOnExit();
			file.saveFile(tmp);
			Desktop.getDesktop().open(tmp);
		} catch (Exception e) {
			Dialogs.showError(viewer, ViewerStrings.INSTANCE.get("OpenAttachment"), String.valueOf(e.getMessage()), e);
		}
	}
}

package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.FileAttachmentImpl;
import com.solvalio.pdf.util.Dialogs;
import com.solvalio.pdf.util.FileDialogHelper;
import com.solvalio.pdf.util.ViewerStrings;
import com.solvalio.pdfNotes.PDFNotesBean;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The component that shows and edits a file-attachment annotation on its page.
 */
public class FileAttachmentComponent extends AnnotationComponentBase implements EditComponent {
	private PDFNotesBean bean;

	public FileAttachmentComponent(FileAttachmentImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
		this.bean = bean;
	}

	/** Asks for the file the annotation holds and embeds it; false when none is chosen or read. */
	public boolean attachFile() {
		File file = FileDialogHelper.chooseFile(bean, null, false, FileDialogHelper.OPEN, null, null, null);
		if (file == null) {
			return false;
		}
		try {
			((FileAttachmentImpl) annotation).setFile(file.getName(), Files.readAllBytes(file.toPath()));
			return true;
		} catch (IOException e) {
			Dialogs.showError(bean, ViewerStrings.INSTANCE.get("AttachFile"), e.getMessage(), e);
			return false;
		}
	}
}

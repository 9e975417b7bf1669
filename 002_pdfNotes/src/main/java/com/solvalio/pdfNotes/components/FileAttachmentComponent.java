package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.FileAttachmentImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a file-attachment annotation on its page.
 */
public class FileAttachmentComponent extends AnnotationComponentBase implements EditComponent {
	public FileAttachmentComponent(FileAttachmentImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

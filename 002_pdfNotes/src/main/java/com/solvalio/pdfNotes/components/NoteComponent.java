package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.TextImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a sticky note on its page.
 */
public class NoteComponent extends AnnotationComponentBase implements EditComponent {
	public NoteComponent(TextImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

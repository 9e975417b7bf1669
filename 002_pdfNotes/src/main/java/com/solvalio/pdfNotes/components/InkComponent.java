package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.InkImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a freehand drawing on its page.
 */
public class InkComponent extends AnnotationComponentBase implements EditComponent {
	public InkComponent(InkImpl annot, Point2D point, PDFNotesBean bean, boolean pencil) {
		super(annot);
	}
}

package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.SquareImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a rectangle on its page.
 */
public class SquareComponent extends AnnotationComponentBase implements EditComponent {
	public SquareComponent(SquareImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.CircleImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits an ellipse on its page.
 */
public class CircleComponent extends AnnotationComponentBase implements EditComponent {
	public CircleComponent(CircleImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.CaretImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits an insert-text caret on its page.
 */
public class CaretComponent extends AnnotationComponentBase implements EditComponent {
	public CaretComponent(CaretImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

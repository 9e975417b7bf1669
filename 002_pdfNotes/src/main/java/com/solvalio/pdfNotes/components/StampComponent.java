package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.RubberStampImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a rubber stamp on its page.
 */
public class StampComponent extends AnnotationComponentBase implements EditComponent {
	public StampComponent(RubberStampImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

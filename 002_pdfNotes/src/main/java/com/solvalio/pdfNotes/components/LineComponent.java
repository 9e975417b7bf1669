package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.LineImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a line, arrow or distance on its page.
 */
public class LineComponent extends AnnotationComponentBase implements EditComponent {
	public LineComponent(LineImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.impl.PolylineImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a polyline or perimeter on its page.
 */
public class PolylineComponent extends VertexComponent {
	public PolylineComponent(PolylineImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

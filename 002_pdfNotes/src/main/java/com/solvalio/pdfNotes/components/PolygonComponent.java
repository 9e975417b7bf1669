package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.impl.PolygonImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a polygon or area on its page.
 */
public class PolygonComponent extends VertexComponent {
	public PolygonComponent(PolygonImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.impl.CloudImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a cloud on its page.
 */
public class CloudComponent extends VertexComponent {
	public CloudComponent(CloudImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

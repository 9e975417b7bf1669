package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.LinkImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a link on its page.
 */
public class LinkComponent extends AnnotationComponentBase implements EditComponent {
	public LinkComponent(LinkImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

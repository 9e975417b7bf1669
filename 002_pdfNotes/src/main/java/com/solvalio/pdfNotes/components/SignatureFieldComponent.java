package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.SignatureWidgetImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a signature field on its page.
 */
public class SignatureFieldComponent extends AnnotationComponentBase implements EditComponent {
	public SignatureFieldComponent(SignatureWidgetImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

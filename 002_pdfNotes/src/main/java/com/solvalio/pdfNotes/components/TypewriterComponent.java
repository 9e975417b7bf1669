package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.impl.FreeTextComponentBase;
import com.solvalio.pdf.annotations.impl.FreeTextImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits typewriter text on its page.
 */
public class TypewriterComponent extends FreeTextComponentBase implements EditComponent {
	public TypewriterComponent(FreeTextImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

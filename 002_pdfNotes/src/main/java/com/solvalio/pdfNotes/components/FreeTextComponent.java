package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.impl.FreeTextComponentBase;
import com.solvalio.pdf.annotations.impl.FreeTextImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a text box on its page.
 */
public class FreeTextComponent extends FreeTextComponentBase implements EditComponent {
	public FreeTextComponent(FreeTextImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.impl.CalloutImpl;
import com.solvalio.pdf.annotations.impl.FreeTextComponentBase;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a callout on its page.
 */
public class CalloutComponent extends FreeTextComponentBase implements EditComponent {
	public CalloutComponent(CalloutImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

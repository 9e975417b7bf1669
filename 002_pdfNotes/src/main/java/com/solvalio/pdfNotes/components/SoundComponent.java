package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.SoundImpl;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a sound annotation on its page.
 */
public class SoundComponent extends AnnotationComponentBase implements EditComponent {
	public SoundComponent(SoundImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}
}

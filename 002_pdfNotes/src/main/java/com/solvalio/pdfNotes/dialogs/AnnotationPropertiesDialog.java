package com.solvalio.pdfNotes.dialogs;

import com.solvalio.pdf.annotations.impl.TextMarkupAnnotationImpl;
import com.solvalio.pdfViewer.PDFViewerBean;

import java.awt.Window;
import java.awt.geom.Point2D;

/**
 * The dialog of the properties of a new text markup.
 */
public class AnnotationPropertiesDialog {

	public AnnotationPropertiesDialog(TextMarkupAnnotationImpl annot, Point2D.Double point, PDFViewerBean viewer) {
	}

	/** Shows the dialog; returns the JOptionPane answer. */
	public int showDialog(Window owner, boolean modal) {
		return -1;
	}
}

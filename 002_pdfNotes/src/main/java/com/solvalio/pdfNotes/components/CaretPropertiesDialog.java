package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.impl.CaretImpl;
import com.solvalio.pdfViewer.PDFViewerBean;

import java.awt.Window;
import java.awt.geom.Point2D;

/**
 * The dialog of the default properties of the insert-text caret; it returns 0 when they were changed.
 */
public class CaretPropertiesDialog {
	public CaretPropertiesDialog() {
	}

	public int showDialog(Window owner, String title) {
		return -1;
	}

	/**
	 * The dialog of the properties of one caret, placed at the page's point.
	 */
	public CaretPropertiesDialog(CaretImpl annot, Point2D.Double point, PDFViewerBean viewer) {
	}

	/** Shows the dialog; returns the JOptionPane answer. */
	public int showCaretDialog(Window owner, boolean modal) {
		return -1;
	}
}

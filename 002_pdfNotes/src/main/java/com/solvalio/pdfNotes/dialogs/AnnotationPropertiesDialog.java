package com.solvalio.pdfNotes.dialogs;

import com.solvalio.pdf.annotations.impl.TextMarkupAnnotationImpl;
import com.solvalio.pdfNotes.components.PropertiesForm;
import com.solvalio.pdfViewer.PDFViewerBean;

import java.awt.Window;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

/**
 * The dialog of the properties of a new text markup.
 */
public class AnnotationPropertiesDialog {
	private TextMarkupAnnotationImpl annot;

	public AnnotationPropertiesDialog(TextMarkupAnnotationImpl annot, Point2D.Double point, PDFViewerBean viewer) {
		this.annot = annot;
	}

	/** Shows the markup's colour, opacity, author and subject; returns the JOptionPane answer. */
	public int showDialog(Window owner, boolean modal) {
		PropertiesForm form = PropertiesForm.forAnnotation(annot);
		int result = form.show(owner, annot.getLabel());
		if (result == JOptionPane.OK_OPTION) {
			form.store(annot);
		}
		return result;
	}
}

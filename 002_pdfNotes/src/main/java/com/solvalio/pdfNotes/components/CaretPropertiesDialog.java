package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.impl.CaretImpl;
import com.solvalio.pdfNotes.settings.CaretTool;
import com.solvalio.pdfViewer.PDFViewerBean;

import java.awt.Window;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

/**
 * The dialog of the default properties of the insert-text caret; it returns 0 when they were changed.
 */
public class CaretPropertiesDialog {
	private CaretImpl annot;

	public CaretPropertiesDialog() {
	}

	public int showDialog(Window owner, String title) {
		PropertiesForm form = new PropertiesForm("Caret", false, false);
		form.addCheck("ShowPropertiesDialog", CaretTool.isShowPropDialog());
		int result = form.showTool(owner, title);
		if (result == JOptionPane.OK_OPTION) {
			CaretTool.setShowPropDialog(form.isChecked("ShowPropertiesDialog"));
		}
		return result;
	}

	/**
	 * The dialog of the properties of one caret, placed at the page's point.
	 */
	public CaretPropertiesDialog(CaretImpl annot, Point2D.Double point, PDFViewerBean viewer) {
		this.annot = annot;
	}

	/** Shows the dialog of the caret's colour, opacity, size, author and subject; returns the JOptionPane answer. */
	public int showCaretDialog(Window owner, boolean modal) {
		PropertiesForm form = PropertiesForm.forAnnotation(annot);
		form.addNumber("Size", annot.getWidth(), 72);
		int result = form.show(owner, annot.getLabel());
		if (result == JOptionPane.OK_OPTION) {
			form.store(annot);
			annot.setWidth((int) form.getNumber("Size"));
		}
		return result;
	}
}

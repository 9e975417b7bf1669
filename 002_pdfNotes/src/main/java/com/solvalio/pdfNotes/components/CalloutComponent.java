package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.impl.CalloutImpl;
import com.solvalio.pdf.annotations.impl.FreeTextComponentBase;
import com.solvalio.pdfNotes.PDFNotesBean;
import java.awt.geom.Point2D;

import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * The component that shows and edits a callout on its page.
 */
public class CalloutComponent extends FreeTextComponentBase implements EditComponent {
	public CalloutComponent(CalloutImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
	}

	private JTextArea textEditor = new JTextArea();

	public JTextComponent getTextEditor() {
		return textEditor;
	}
}

package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdfNotes.PDFNotesBean;

import java.awt.event.MouseEvent;

/**
 * Handles the mouse on the pages in object select mode: selects, moves and resizes annotations.
 */
public class DrawToolMouseHandler {
	private PDFNotesBean bean;
	private ToolGlassPane glassPane;

	public DrawToolMouseHandler(PDFNotesBean bean, ToolGlassPane glassPane) {
		this.bean = bean;
		this.glassPane = glassPane;
	}

	/** Stops a move or resize in progress. */
	public void cancel() {
	}

	public void handleMouseEvent(MouseEvent e) {
	}
}

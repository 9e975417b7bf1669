package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.view.GlassTool;
import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdfNotes.PDFNotesBean;

/**
 * The tool that draws the rectangle of a new signature field.
 */
public class SignatureFieldTool implements GlassTool {
	private boolean sticky;

	public SignatureFieldTool(boolean sticky) {
		this.sticky = sticky;
	}

	/** Takes the mouse through the glass pane. */
	public void start(PDFNotesBean bean, ToolGlassPane glassPane) {
	}

	public void cancel() {
	}
}

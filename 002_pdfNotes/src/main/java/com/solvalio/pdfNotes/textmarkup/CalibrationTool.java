package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.view.GlassTool;
import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.components.LineComponent;

/**
 * The tool that calibrates the measurement tools from a line of known length drawn on the page.
 */
public class CalibrationTool implements GlassTool {
	private LineComponent line;
	private boolean sticky;

	public CalibrationTool(Object measure, LineComponent line, boolean sticky) {
		this.line = line;
		this.sticky = sticky;
	}

	/** Takes the mouse through the glass pane. */
	public void start(PDFNotesBean bean, ToolGlassPane glassPane) {
	}

	public void cancel() {
	}
}

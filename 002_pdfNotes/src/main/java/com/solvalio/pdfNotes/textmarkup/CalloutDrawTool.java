package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.view.GlassTool;
import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.components.CalloutComponent;

/**
 * The tool that draws a callout: its box, then the point it shows.
 */
public class CalloutDrawTool implements GlassTool {
	private CalloutComponent component;
	private boolean sticky;

	public CalloutDrawTool(CalloutComponent component, boolean sticky) {
		this.component = component;
		this.sticky = sticky;
	}

	/** Takes the mouse through the glass pane. */
	public void start(PDFNotesBean bean, ToolGlassPane glassPane) {
	}

	public void cancel() {
	}
}

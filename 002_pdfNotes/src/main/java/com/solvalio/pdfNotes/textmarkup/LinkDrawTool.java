package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.view.GlassTool;
import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.components.LinkComponent;

/**
 * The tool that draws the rectangle of a link.
 */
public class LinkDrawTool implements GlassTool {
	private LinkComponent component;
	private boolean sticky;

	public LinkDrawTool(LinkComponent component, boolean sticky) {
		this.component = component;
		this.sticky = sticky;
	}

	/** Takes the mouse through the glass pane. */
	public void start(PDFNotesBean bean, ToolGlassPane glassPane) {
	}

	public void cancel() {
	}
}

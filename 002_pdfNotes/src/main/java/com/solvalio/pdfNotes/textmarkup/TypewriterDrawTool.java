package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.view.GlassTool;
import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.components.TypewriterComponent;

/**
 * The tool that places typewriter text where the page is clicked.
 */
public class TypewriterDrawTool implements GlassTool {
	private TypewriterComponent component;
	private boolean sticky;

	public TypewriterDrawTool(TypewriterComponent component, boolean sticky) {
		this.component = component;
		this.sticky = sticky;
	}

	/** Takes the mouse through the glass pane. */
	public void start(PDFNotesBean bean, ToolGlassPane glassPane) {
	}

	public TypewriterComponent getEditComponent() {
		return component;
	}

	public void cancel() {
	}
}

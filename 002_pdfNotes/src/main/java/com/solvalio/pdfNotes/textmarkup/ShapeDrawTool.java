package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.view.GlassTool;
import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.components.EditComponent;

/**
 * The tool that draws an annotation in a rectangle dragged on the page.
 */
public class ShapeDrawTool implements GlassTool {
	protected EditComponent editComponent;
	protected boolean sticky;

	public ShapeDrawTool(EditComponent editComponent, boolean sticky) {
		this.editComponent = editComponent;
		this.sticky = sticky;
	}

	/** The component of the annotation being drawn. */
	public EditComponent getEditComponent() {
		return editComponent;
	}

	/** Takes the mouse through the glass pane. */
	public void start(PDFNotesBean bean, ToolGlassPane glassPane) {
	}

	public void cancel() {
	}
}

package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.view.GlassTool;
import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.components.EditComponent;

/**
 * A tool that draws an annotation through points clicked on the page.
 */
public abstract class MultiPointDrawTool implements GlassTool {
	protected EditComponent editComponent;
	protected boolean sticky;

	protected MultiPointDrawTool(EditComponent editComponent, boolean sticky) {
		this.editComponent = editComponent;
		this.sticky = sticky;
	}

	public EditComponent getEditComponent() {
		return editComponent;
	}

	/** Takes the mouse through the glass pane. */
	public void start(PDFNotesBean bean, ToolGlassPane glassPane) {
	}

	/**
	 * Ends the annotation with the points clicked so far.
	 * 
	 * @param restart whether the tool starts again when it is sticky
	 */
	public void finish(boolean restart) {
	}

	/** Drops the annotation being drawn. */
	public void abort() {
	}

	public void cancel() {
	}
}

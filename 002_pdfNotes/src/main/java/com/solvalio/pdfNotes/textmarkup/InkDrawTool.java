package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdfNotes.components.InkComponent;

/**
 * The pencil: each drag on the page adds a stroke to one freehand annotation.
 */
public class InkDrawTool extends ShapeDrawTool {

	public InkDrawTool(InkComponent component, boolean sticky) {
		super(component, sticky);
	}

	/** Adds the strokes drawn so far to the page. */
	public void commitInk() {
	}

	/** Draws the strokes again in the annotation's changed colour. */
	public void refreshColor() {
	}
}

package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdfNotes.components.LinkComponent;

/**
 * The tool that draws the rectangle of a link.
 */
public class LinkDrawTool extends ShapeDrawTool {

	public LinkDrawTool(LinkComponent component, boolean sticky) {
		super(component, sticky);
	}
}

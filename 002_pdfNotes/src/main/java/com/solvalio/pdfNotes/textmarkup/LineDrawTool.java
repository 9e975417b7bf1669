package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdfNotes.components.LineComponent;

/**
 * The tool that draws a line, arrow or distance between two points.
 */
public class LineDrawTool extends MultiPointDrawTool {

	public LineDrawTool(LineComponent component, boolean sticky) {
		super(component, sticky);
	}
}

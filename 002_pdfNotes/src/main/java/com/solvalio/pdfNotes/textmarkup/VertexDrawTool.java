package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdfNotes.components.VertexComponent;

/**
 * The tool that draws a polygon, cloud or polyline through clicked points.
 */
public class VertexDrawTool extends MultiPointDrawTool {

	public VertexDrawTool(VertexComponent component, boolean sticky) {
		super(component, sticky);
	}
}

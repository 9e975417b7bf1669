/*
 * Draws a vertex annotation by clicks on one page: single clicks add points and redraw the path,
 * and a double click finishes it.
 */
package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.annotations.impl.PolylineImpl;
import com.solvalio.pdf.annotations.impl.VerticesAnnotImpl;
import com.solvalio.pdfNotes.components.VertexComponent;

import java.awt.event.MouseEvent;

/**
 * The tool that draws a polygon, cloud or polyline: a click adds each point, a double click ends.
 */
public class VertexDrawTool extends MultiPointDrawTool {

	public VertexDrawTool(VertexComponent component, boolean sticky) {
		super(component, sticky);
	}

	public void mouseClicked(MouseEvent e) {
		// The double click's first click has already added its point through the single-click
		// branch.
		if (e.getClickCount() >= 2) {
			finish(true);
		} else if (addPoint(e.getPoint())) {
			showFeedback(null);
		}
	}

	protected boolean isComplete() {
		// A polyline needs 2 points and the other vertex shapes need 3; with fewer, finish adds
		// nothing.
		return pdfPoints.size() >= (getAnnotation() instanceof PolylineImpl ? 2 : 3);
	}

	protected void applyPoints() {
		VerticesAnnotImpl annot = (VerticesAnnotImpl) getAnnotation();
		for (int i = 0; i < pdfPoints.size(); i++) {
			annot.getVertices().addVertex(pdfPoints.get(i));
		}
		annot.revalidateRectangle();
	}
}

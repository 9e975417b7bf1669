/*
 * Draws a line with one drag: the press starts fresh points on the page under it, and the release
 * completes the line through finish.
 */
package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.annotations.impl.LineImpl;
import com.solvalio.pdfNotes.components.LineComponent;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * The tool that draws a line, arrow or distance: pressed at one end, released at the other.
 */
public class LineDrawTool extends MultiPointDrawTool {

	public LineDrawTool(LineComponent component, boolean sticky) {
		super(component, sticky);
	}

	/**
	 * Resetting pageIndex lets addPoint take the pressed page as the line's page.
	 */
	public void mousePressed(MouseEvent e) {
		points.clear();
		pdfPoints.clear();
		pageIndex = -1;
		addPoint(e.getPoint());
	}

	public void mouseDragged(MouseEvent e) {
		showFeedback(e.getPoint());
	}

	public void mouseReleased(MouseEvent e) {
		// A release off that page, or under 3 pixels away, finishes nothing; the next press starts
		// over.
		if (points.size() == 1 && addPoint(e.getPoint()) && points.get(0).distance(points.get(1)) >= 3) {
			finish(true);
		}
	}

	protected boolean isComplete() {
		return pdfPoints.size() == 2;
	}

	protected void applyPoints() {
		Point2D a = pdfPoints.get(0), b = pdfPoints.get(1);
		LineImpl line = (LineImpl) getAnnotation();
		line.setCoordinates(a.getX(), b.getX(), a.getY(), b.getY());
		line.revalidateRectangle();
	}
}

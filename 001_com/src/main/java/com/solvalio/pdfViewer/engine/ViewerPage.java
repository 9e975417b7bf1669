package com.solvalio.pdfViewer.engine;

import java.awt.Graphics2D;

/**
 * A page the viewer can show: its size in points, drawn to the screen or to a printer.
 */
public interface ViewerPage {

	public double getWidth();

	public double getHeight();

	/** Draws the page for printing. */
	public void paint(Graphics2D g);

	/** Draws the page on the screen. */
	public void render(Graphics2D g);
}

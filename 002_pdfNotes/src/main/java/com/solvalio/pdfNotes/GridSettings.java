package com.solvalio.pdfNotes;

import java.awt.Color;

/**
 * The grid drawn over the pages.
 */
public class GridSettings {
	private boolean visible = true;
	private double spacing = 36;
	private Color color = Color.lightGray;

	/** Whether the grid is drawn; it is by default. */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** The distance between grid lines, in points from the page's top left; half an inch by default. */
	public double getSpacing() {
		return spacing;
	}

	public void setSpacing(double spacing) {
		this.spacing = spacing;
	}

	/** The colour of the grid lines; light gray by default. */
	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}

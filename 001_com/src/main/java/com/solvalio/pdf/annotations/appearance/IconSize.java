package com.solvalio.pdf.annotations.appearance;

/**
 * The size of an annotation icon (note, caret) drawn for text of a given height.
 */
public class IconSize {
	private double width;
	private double height;

	private IconSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	/** The icon for text of the given height. */
	public static IconSize forSize(double size) {
		return new IconSize(size * 2, size * 2);
	}

	public static IconSize forIconSize(int iconType) {
		return forSize(iconType);
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}

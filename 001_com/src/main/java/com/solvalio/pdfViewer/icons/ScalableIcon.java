package com.solvalio.pdfViewer.icons;

import javax.swing.Icon;

/**
 * A painted icon that can be made again at another size.
 */
public abstract class ScalableIcon implements Icon {
	protected int size;

	public ScalableIcon(int size) {
		this.size = size;
	}

	public int getIconWidth() {
		return size;
	}

	public int getIconHeight() {
		return size;
	}

	/** The same icon at the given size. */
	public abstract Icon resize(int size);
}

package com.solvalio.pdf.view;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

/**
 * The component that shows one page in the viewer.
 */
public abstract class PageView extends JComponent {

	/** Maps PDF page space to this component's pixels. */
	public abstract AffineTransform getPageTransform();

	/** Shows or hides the comment annotations drawn on the page; a view without any has none. */
	public void setCommentsVisible(boolean visible) {
	}

	/** Repaints a part of the page, in this component's pixels. */
	public void repaintArea(Rectangle area) {
		repaint(area);
	}

	/** Shows the page's annotations as they now are; a view without any has none. */
	public void refreshAnnotations() {
	}

	/** Whether there is text at a point of this component; a view without text has none. */
	public boolean isTextAt(int x, int y) {
		return false;
	}

	/** Removes any text selection shown on the page; a view without one has none. */
	public void clearTextSelection() {
	}
}

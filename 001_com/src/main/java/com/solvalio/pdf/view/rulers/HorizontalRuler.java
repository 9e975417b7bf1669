package com.solvalio.pdf.view.rulers;

import com.solvalio.pdfViewer.PDFViewerBean;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The ruler above the pages: inches, in eighths, from the left edge of the page shown.
 */
public class HorizontalRuler extends JComponent {
	/** The thickness of a ruler, in pixels. */
	static final int SIZE = 20;

	private PDFViewerBean viewer;

	public HorizontalRuler(PDFViewerBean viewer) {
		this.viewer = viewer;
	}

	public Dimension getPreferredSize() {
		return new Dimension(viewer.getPageViewPanel().getPreferredSize().width, SIZE);
	}

	protected void paintComponent(Graphics g) {
		g.setColor(new Color(0xeeeeee));
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.darkGray);
		g.drawLine(0, SIZE - 1, getWidth(), SIZE - 1);
		JComponent page = viewer.getPageView(viewer.getPageNumber());
		if (page != null) {
			// the 1-pixel border of the page view is left out
			paintTicks(g, page.getX() + 1, page.getWidth() - 2, viewer.getScale2D() / 100, false);
		}
	}

	/**
	 * Draws the ticks of one page from start over length pixels: long at inches (72 points, with
	 * the number), middle at half inches, short at eighths.
	 */
	static void paintTicks(Graphics g, int start, int length, double scale, boolean vertical) {
		for (int i = 0; i * 9 * scale <= length; i++) {
			int at = start + (int) Math.round(i * 9 * scale);
			int tick = i % 8 == 0 ? SIZE - 4 : i % 4 == 0 ? SIZE / 2 : SIZE / 4;
			if (vertical) {
				g.drawLine(SIZE - tick, at, SIZE, at);
			} else {
				g.drawLine(at, SIZE - tick, at, SIZE);
			}
			if (i % 8 == 0 && i > 0) {
				if (vertical) {
					g.drawString(Integer.toString(i / 8), 2, at - 2);
				} else {
					g.drawString(Integer.toString(i / 8), at + 2, SIZE / 2);
				}
			}
		}
	}
}

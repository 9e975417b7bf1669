/*
 * Paints the ruler beside the page views: a light background, a dark line along its right edge,
 * and eighth-inch ticks down every page, drawn by the tick routine shared with the horizontal
 * ruler.
 */
package com.solvalio.pdf.view.rulers;

import com.solvalio.pdfViewer.PDFViewerBean;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The ruler left of the pages: inches, in eighths, down each page from its top edge.
 */
public class VerticalRuler extends JComponent {
	private PDFViewerBean viewer;

	public VerticalRuler(PDFViewerBean viewer) {
		this.viewer = viewer;
	}

	public Dimension getPreferredSize() {
		return new Dimension(HorizontalRuler.SIZE, viewer.getPageViewPanel().getPreferredSize().height);
	}

	protected void paintComponent(Graphics g) {
		g.setColor(new Color(0xeeeeee));
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.darkGray);
		g.drawLine(HorizontalRuler.SIZE - 1, 0, HorizontalRuler.SIZE - 1, getHeight());
		// Pages are numbered from 1, and a page with no view is skipped; each page starts its own
		// count at its top edge, inside the 1-pixel border.
		for (int i = 1; i <= viewer.getPageCount(); i++) {
			JComponent page = viewer.getPageView(i);
			if (page != null) {
				HorizontalRuler.paintTicks(g, page.getY() + 1, page.getHeight() - 2, viewer.getScale2D() / 100, true);
			}
		}
	}
}

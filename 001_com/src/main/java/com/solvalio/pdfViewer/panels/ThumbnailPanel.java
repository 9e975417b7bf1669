package com.solvalio.pdfViewer.panels;

import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdfViewer.PDFViewerBean;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Small pictures of the document's pages; clicking one shows that page.
 */
public class ThumbnailPanel extends JPanel {
	/** The width of a thumbnail, in pixels. */
	protected static final int THUMB_WIDTH = 100;

	protected PDFViewerBean viewer;

	public ThumbnailPanel(PDFViewerBean viewer) {
		this.viewer = viewer;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(new EmptyBorder(5, 5, 5, 5));
	}

	/** Shows the pages of the given document, or none. */
	public void setDocument(IPDFDocument document) {
		removeAll();
		for (int i = 0; document != null && i < document.getPageCount(); i++) {
			add(new Thumbnail(document.getIPage(i), i));
		}
		revalidate();
		repaint();
	}

	/** Draws the picture of a changed page again. */
	public void refreshPage(IPDFPage page, int index) {
		if (index >= 0 && index < getComponentCount()) {
			((Thumbnail) getComponent(index)).page = page;
			getComponent(index).repaint();
		}
	}

	/** Draws a page at the size of 100%; a subclass may draw more over it. */
	protected void paintPage(Graphics2D g, IPDFPage page) {
		page.render(g);
	}

	private class Thumbnail extends JComponent {
		IPDFPage page;

		Thumbnail(IPDFPage page, final int index) {
			this.page = page;
			Dimension d = new Dimension(THUMB_WIDTH, (int) (THUMB_WIDTH * page.getHeight() / page.getWidth()) + 5);
			setPreferredSize(d);
			setMinimumSize(d);
			setMaximumSize(d);
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					viewer.setPage(index + 1);
				}
			});
		}

		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			double s = THUMB_WIDTH / page.getWidth();
			g2.scale(s, s);
			paintPage(g2, page);
			g2.dispose();
		}
	}
}

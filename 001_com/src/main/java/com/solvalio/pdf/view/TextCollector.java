package com.solvalio.pdf.view;

import com.solvalio.pdfViewer.content.TextState;
import com.solvalio.pdfViewer.engine.ViewerPage;
import com.solvalio.pdfViewer.font.PdfFont;
import com.solvalio.pdfViewer.operators.GraphicsState;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Collects the characters that the page renderer draws, with the quadrilateral of each in PDF
 * space, while it is the rendering hint KEY of the graphics a page is drawn on.
 */
public class TextCollector {
	public static final RenderingHints.Key KEY = new RenderingHints.Key(1) {
		public boolean isCompatibleValue(Object value) {
			return value instanceof TextCollector;
		}
	};

	/** A character drawn on a page; its corners are in the order of a /QuadPoints entry. */
	public static class TextChar {
		public final char text;
		public final Point2D[] quad;

		TextChar(char text, Point2D[] quad) {
			this.text = text;
			this.quad = quad;
		}
	}

	private Vector<TextChar> chars = new Vector<TextChar>();
	private AffineTransform toPdf;
	private Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	/**
	 * The characters of a page in the order they are drawn; renderToPdf maps the space the page
	 * renders in to PDF space.
	 */
	public static Vector<TextChar> collect(ViewerPage page, AffineTransform renderToPdf) {
		TextCollector collector = new TextCollector();
		collector.toPdf = renderToPdf;
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		g.setRenderingHint(KEY, collector);
		page.render(g);
		g.dispose();
		return collector.chars;
	}

	/** Called by the text operators before they draw the text at the graphics' transform. */
	public static void add(Graphics2D g, char[] text, GraphicsState gs, TextState ts) {
		Object collector = g.getRenderingHint(KEY);
		if (collector instanceof TextCollector) {
			((TextCollector) collector).add(g.getTransform(), text, gs, ts);
		}
	}

	private void add(AffineTransform at, char[] text, GraphicsState gs, TextState ts) {
		PdfFont font = ts.getFont();
		// the font draws its glyphs upward to a smaller y from the line's y, which Td and T* keep as the text y
		double size = Math.abs(font.getSize()), start = gs.getTextX(), y = gs.getTextY();
		AffineTransform t = new AffineTransform(toPdf);
		t.concatenate(at);
		for (int i = 0; i < text.length; i++) {
			double x = gs.getTextX();
			gs.advanceTextX(font.render(new char[] { text[i] }, scratch, gs, ts));
			Point2D[] quad = { new Point2D.Double(x, y - 0.8 * size), new Point2D.Double(gs.getTextX(), y - 0.8 * size),
					new Point2D.Double(x, y + 0.2 * size), new Point2D.Double(gs.getTextX(), y + 0.2 * size) };
			t.transform(quad, 0, quad, 0, 4);
			chars.add(new TextChar(text[i], quad));
		}
		gs.setTextX(start);
	}
}

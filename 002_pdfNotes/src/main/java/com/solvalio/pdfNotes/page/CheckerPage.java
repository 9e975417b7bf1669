/*
 * Paints a white and light-gray checkerboard backdrop, optionally covered by a background color at
 * a set transparency, then draws the page content over it. draw clips to the display size, paints
 * the backdrop and the color, shifts the origin by the display offset and hands off to the
 * inherited draw(RenderContext). setPageSize resets the media and crop boxes to rectangles
 * anchored at the origin.
 */
package com.solvalio.pdfNotes.page;

import com.solvalio.document.EditableDocument;
import com.solvalio.document.EditablePage;
import com.solvalio.license.KeyCheck;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.view.RenderContext;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;

public class CheckerPage extends EditablePage {
	private Color background = null;
	private int transparency = 0;
	private String label = null;
	
	public CheckerPage(EditableDocument document, double width, double height) throws PDFException {
		super(document, width, height);
	}

	public void setPageSize(double width, double height) {
		mediaBox = new Rectangle2D.Double(0, 0, width, height);
		cropBox = new Rectangle2D.Double(0, 0, width, height);
		
		WritableArray mb = new WritableArray();

		// The MediaBox entries are truncated to whole numbers while the mediaBox field keeps the
		// exact size, so a width of 595.9 is written as 595.
		mb.add(new PdfNumber((int)mediaBox.getX()));
		mb.add(new PdfNumber((int)mediaBox.getY()));
		mb.add(new PdfNumber((int)mediaBox.getWidth()));
		mb.add(new PdfNumber((int)mediaBox.getHeight()));
		pageDict.put("MediaBox", mb);
		
		try {
			setCropBox(cropBox);
		} catch (PDFException e) {
			// The stack trace is printed only in debug mode. The new size fields and MediaBox
			// stay set even if setCropBox fails.
			if (KeyCheck.isDebug()){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void draw(RenderContext context, boolean bGridlines, boolean bOutLines) {
		Graphics2D g2d = context.graphics;
		// Rounding up makes the clip cover a partial last pixel; a display width of 612.3 gives
		// 613.
		int w = (int)Math.ceil(getDisplayWidth());
		int h = (int)Math.ceil(getDisplayHeight());
		g2d.clipRect(0,0,w,h);

		paintBackground(g2d, w, h);
	
		if (background != null) {
			g2d.setColor(background);
			Composite composite = g2d.getComposite();
			if (transparency > 0) {
				// Opacity is the complement of the percentage, so transparency 25 gives alpha
				// 0.75; at 0 the current composite is kept and the fill is opaque.
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (100.0f - transparency) / 100.0f));
			}
			g2d.fill(new Rectangle2D.Double(0, 0, getDisplayWidth() + 1, getDisplayHeight() + 1));
			// Only the backdrop is see-through; the page content is drawn opaque.
			g2d.setComposite(composite);
		}

		g2d.translate(-getDisplayX(), -getDisplayY());
		draw(new RenderContext(g2d));
	}

	private void paintBackground(Graphics2D g2d, int w, int h) {

		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, w, h);
		
		Rectangle2D checker = new Rectangle2D.Double(0, 0, 8, 8);
		
		try {
			// The 8 by 8 cell goes through the inverse of the current transform, so each square
			// stays 8 device pixels at any zoom; if the transform cannot be inverted the cell
			// stays 8 user units.
			checker = g2d.getTransform().createInverse().createTransformedShape(checker).getBounds2D();
		} catch (NoninvertibleTransformException e1) {
			e1.printStackTrace();
		}
		
		double x=0, y=0;
		int i=0, j=0;
		
		while (x < w){
			while (y < h) {
				y = i * checker.getHeight();
				// A cell is gray when its row and column parity match: cells (0,0) and (1,1) are
				// gray, while (0,1) stays white.
				if ((j % 2) == (i % 2)) {
					g2d.setColor(Color.lightGray);
					checker.setRect(x, y, checker.getWidth(), checker.getHeight());
					g2d.fill(checker);
				}
				i++;
			}
			i = 0;
			y = 0;
			j++;
			x = j * checker.getWidth();
		}
	}
	
	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}
	
	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int transparency) {
		// Out-of-range values are clamped, so 150 is stored as 100.
		if (transparency < 0) transparency = 0;
		if (transparency > 100) transparency = 100;
		
		
		this.transparency = transparency;
	}
	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}

package com.solvalio.pdfViewer;

import com.solvalio.document.EditablePage;
import com.solvalio.pdf.TextSelection;
import com.solvalio.pdf.actions.Action;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.view.PageView;
import com.solvalio.pdf.view.TextCollector;
import com.solvalio.pdfViewer.engine.ViewerPage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.border.LineBorder;

public class PDFPageView extends PageView {
    private double scale, rotation = 0;
    private double offsetX = 0.0, offsetY = 0.0;
    private ViewerPage page;
    private Vector<TextCollector.TextChar> textChars;
    private Shape textSelection;
    private static final Color SELECTION = new Color(0, 80, 255, 70);

    public PDFPageView(ViewerPage pdfpage) {
	page = pdfpage;
	scale = 1.0;

	setPreferredSize(new Dimension((int) (page.getWidth()) + 2, (int) (page.getHeight()) + 2));
	setBorder(new LineBorder(Color.black, 1));
    }

    public void setScale(double scale) {
	this.scale = scale;
	updatePreferredSize();
    }

    /**
     * r counts quarter turns, 0 to 3. Other values keep the previous rotation. The offsets move
     * the page back into positive coordinates after rotating: for r = 1, (x, y) ends at (height -
     * y, x).
     */
    protected void setRotation(int r) {
	if (r == 0) {
	    this.rotation = 0;
	    offsetY = 0.0;
	    offsetX = 0.0;
	} else if (r == 1) {
	    rotation = Math.PI / 2;
	    offsetY = -page.getHeight();
	    offsetX = 0.0;
	} else if (r == 2) {
	    rotation = Math.PI;
	    offsetY = -page.getHeight();
	    offsetX = -page.getWidth();
	} else if (r == 3) {
	    rotation = Math.PI * 1.5;
	    offsetY = 0.0;
	    offsetX = -page.getWidth();
	}
	updatePreferredSize();
    }

    private void updatePreferredSize() {
	// The 2 extra pixels leave room for the 1-pixel border on each side.
	int w = (int) (page.getWidth() * scale) + 2;
	int h = (int) (page.getHeight() * scale) + 2;
	// Quarter turns swap the width and height.
	if (rotation == 0 || rotation == Math.PI)
	    setPreferredSize(new Dimension(w, h));
	else
	    setPreferredSize(new Dimension(h, w));

    }

    /**
     * The border inset, the view's rotation and scale, then, for a PDF page, the transform it
     * renders with.
     */
    public AffineTransform getPageTransform() {
	AffineTransform at = new AffineTransform();
	at.translate(1, 1);
	at.rotate(rotation);
	at.scale(scale, scale);
	at.translate(offsetX, offsetY);
	if (page instanceof IPDFPage) {
	    at.concatenate(getRenderTransform((IPDFPage) page));
	}
	return at;
    }

    /**
     * Maps PDF space to the space a page renders in: its own rotation and the flip of PDF's upward
     * y over the display box.
     */
    public static AffineTransform getRenderTransform(IPDFPage p) {
	AffineTransform at = new AffineTransform();
	int r = p.getPageRotation() / 90 % 4;
	double w = p.getDisplayWidth(), h = p.getDisplayHeight();
	if (r == 1) {
	    at.translate(h, 0);
	} else if (r == 2) {
	    at.translate(w, h);
	} else if (r == 3) {
	    at.translate(0, w);
	}
	at.rotate(r * Math.PI / 2);
	at.translate(-p.getDisplayX(), p.getDisplayY() + h);
	at.scale(1, -1);
	return at;
    }

    /** The characters drawn on the page, in the order drawn, with their quadrilaterals in PDF space. */
    public Vector<TextCollector.TextChar> getTextChars() {
	if (textChars == null) {
	    try {
		textChars = page instanceof IPDFPage ? TextCollector.collect(page, getRenderTransform((IPDFPage) page).createInverse())
			: new Vector<TextCollector.TextChar>();
	    } catch (NoninvertibleTransformException e) {
		textChars = new Vector<TextCollector.TextChar>();
	    }
	}
	return textChars;
    }

    /** The action of the link or form field at a point of this component, or null. */
    public Action getActionAt(int x, int y) {
	try {
	    return page instanceof EditablePage ? ((EditablePage) page).getActionAt(getPageTransform().inverseTransform(new Point2D.Double(x, y), null)) : null;
	} catch (NoninvertibleTransformException e) {
	    return null;
	}
    }

    public boolean isTextAt(int x, int y) {
	try {
	    Point2D p = getPageTransform().inverseTransform(new Point2D.Double(x, y), null);
	    for (TextCollector.TextChar c : getTextChars()) {
		if (TextSelection.toShape(c.quad).contains(p)) {
		    return true;
		}
	    }
	} catch (NoninvertibleTransformException e) {
	    // a page of no size has no text
	}
	return false;
    }

    /** Shows the selected text, a shape in PDF space, or none when null. */
    public void setTextSelection(Shape selection) {
	textSelection = selection;
	repaint();
    }

    public void clearTextSelection() {
	setTextSelection(null);
    }

    public void print(Graphics g) {
	page.paint((Graphics2D) g);
    }

    public final void paint(Graphics graphics) {
	Graphics g = graphics;
	paintBorder(g);
	// The graphics is inset by one pixel so that drawing stays inside the border. Translation is
	// applied in page units, after rotate and scale.
	g = ((Graphics2D) g).create(1, 1, getWidth() - 2, getHeight() - 2);
	((Graphics2D) g).rotate(rotation);
	((Graphics2D) g).scale(scale, scale);
	((Graphics2D) g).translate(offsetX, offsetY);
	page.render((Graphics2D) g);
	g.dispose();
	if (textSelection != null) {
	    Graphics2D g2 = (Graphics2D) graphics.create();
	    g2.setColor(SELECTION);
	    g2.fill(getPageTransform().createTransformedShape(textSelection));
	    g2.dispose();
	}
	paintChildren(graphics);
    }
}

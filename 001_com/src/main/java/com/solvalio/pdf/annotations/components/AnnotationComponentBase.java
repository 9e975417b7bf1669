package com.solvalio.pdf.annotations.components;

import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.AnnotationComponent;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.util.ClientProperties;
import com.solvalio.pdf.view.EditSupport;
import com.solvalio.pdf.view.PageView;
import com.solvalio.pdfViewer.PDFViewerBean;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * The component that shows an annotation on its page view. It lies over the annotation's
 * rectangle with a margin for the handles of its selection; dragging it moves the annotation,
 * dragging a handle sizes it.
 */
public abstract class AnnotationComponentBase extends JComponent implements AnnotationComponent {
	/** The size of a selection handle, and the margin around the annotation that holds them. */
	public static final int HANDLE = 6;

	protected AnnotationImpl annotation;
	protected double scale = 1;
	private boolean selected = false;

	private Point dragStart;
	private Rectangle startBounds;
	/** -1 when the drag moves the annotation, else the handle dragged: 0 top left, then clockwise. */
	private int handle;

	protected AnnotationComponentBase(AnnotationImpl annotation) {
		this.annotation = annotation;
		annotation.setComponent(this);
		MouseInputAdapter mouse = new MouseInputAdapter() {
			public void mousePressed(MouseEvent e) {
				pressed(e);
			}

			public void mouseDragged(MouseEvent e) {
				dragged(e);
			}

			public void mouseReleased(MouseEvent e) {
				released(e);
			}

			public void mouseMoved(MouseEvent e) {
				setCursor(Cursor.getPredefinedCursor(selected && handleAt(e.getPoint()) >= 0 ? Cursor.CROSSHAIR_CURSOR : Cursor.MOVE_CURSOR));
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public Annotation getAnnotation() {
		return annotation;
	}

	/** The page the annotation is on, or null. */
	public IPDFPage getPage() {
		return annotation.getPage();
	}

	/** The scale of the page view, 1 for 100%. */
	public void setScale(double scale) {
		this.scale = scale;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}

	/** Maps PDF space to the page view's pixels, or scales only while the component is on none. */
	public AffineTransform getPageTransform() {
		return getParent() instanceof PageView ? ((PageView) getParent()).getPageTransform() : AffineTransform.getScaleInstance(scale, scale);
	}

	/** Places the component over its annotation on the page view. */
	public void updateBounds() {
		Rectangle r = getPageTransform().createTransformedShape(annotation.getRectangle()).getBounds();
		r.grow(HANDLE, HANDLE);
		setBounds(r);
	}

	/**
	 * Moves and sizes the component, and its annotation to the bounds less the margin.
	 */
	public void setComponentBounds(Rectangle bounds) {
		setBounds(bounds);
		Rectangle inner = new Rectangle(bounds);
		inner.grow(-HANDLE, -HANDLE);
		try {
			annotation.reshape(getPageTransform().createInverse().createTransformedShape(inner).getBounds2D());
		} catch (NoninvertibleTransformException e) {
			return;
		}
		annotation.revalidate();
		updateBounds();
	}

	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, annotation.getOpacity()));
		g.translate(-getX(), -getY());
		g.transform(getPageTransform());
		Rectangle2D r = annotation.getRectangle();
		g.translate(r.getX(), r.getMaxY());
		g.scale(1, -1);
		annotation.paint(g);
		g.dispose();
		if (selected) {
			graphics.setColor(Color.blue);
			graphics.drawRect(HANDLE / 2, HANDLE / 2, getWidth() - HANDLE - 1, getHeight() - HANDLE - 1);
			for (int i = 0; i < 8; i++) {
				Point p = handlePoint(i);
				graphics.fillRect(p.x - HANDLE / 2, p.y - HANDLE / 2, HANDLE, HANDLE);
			}
		}
	}

	/** The centre of a handle: the corners and the middles of the sides, clockwise from the top left. */
	private Point handlePoint(int i) {
		int[] xs = { 0, 1, 2, 2, 2, 1, 0, 0 }, ys = { 0, 0, 0, 1, 2, 2, 2, 1 };
		int w = getWidth() - HANDLE, h = getHeight() - HANDLE;
		return new Point(HANDLE / 2 + xs[i] * w / 2, HANDLE / 2 + ys[i] * h / 2);
	}

	private int handleAt(Point p) {
		for (int i = 0; i < 8; i++) {
			if (handlePoint(i).distance(p) <= HANDLE) return i;
		}
		return -1;
	}

	private PDFViewerBean getViewer() {
		return (PDFViewerBean) SwingUtilities.getAncestorOfClass(PDFViewerBean.class, this);
	}

	private void pressed(MouseEvent e) {
		if (getViewer() != null && getViewer().getAnnotationManager() != null) {
			getViewer().getAnnotationManager().selectAnnotationComponent(this);
			// a click on an annotation gives the pages the keys, as a click on the page does
			getViewer().getPageViewPanel().requestFocusInWindow();
		}
		handle = handleAt(e.getPoint());
		dragStart = SwingUtilities.convertPoint(this, e.getPoint(), getParent());
		startBounds = getBounds();
	}

	private Rectangle draggedBounds(MouseEvent e) {
		Point p = SwingUtilities.convertPoint(this, e.getPoint(), getParent());
		int dx = p.x - dragStart.x, dy = p.y - dragStart.y;
		Rectangle r = new Rectangle(startBounds);
		if (handle < 0) {
			r.translate(dx, dy);
			return r;
		}
		int x1 = r.x, y1 = r.y, x2 = r.x + r.width, y2 = r.y + r.height;
		if (handle == 0 || handle == 6 || handle == 7) x1 += dx;
		if (handle >= 2 && handle <= 4) x2 += dx;
		if (handle <= 2) y1 += dy;
		if (handle >= 4 && handle <= 6) y2 += dy;
		int min = 2 * HANDLE + 2;
		return new Rectangle(Math.min(x1, x2 - min), Math.min(y1, y2 - min), Math.max(min, x2 - x1), Math.max(min, y2 - y1));
	}

	private void dragged(MouseEvent e) {
		if (dragStart != null) {
			setBounds(draggedBounds(e));
		}
	}

	private void released(MouseEvent e) {
		if (dragStart == null) return;
		Rectangle bounds = draggedBounds(e);
		dragStart = null;
		if (bounds.equals(startBounds)) return;
		setComponentBounds(bounds);
		PDFViewerBean viewer = getViewer();
		if (viewer != null) {
			EditSupport support = ClientProperties.getEditSupport(viewer);
			if (support != null) support.annotationReshaped(this, startBounds);
			// 17: the user moved or sized the annotation
			fireChanged(17);
		}
	}

	/** Records a change of the annotation's contents, which were the old ones, and tells the viewer. */
	protected void contentsChanged(String oldContents) {
		PDFViewerBean viewer = getViewer();
		if (viewer != null && ClientProperties.getEditSupport(viewer) != null) {
			ClientProperties.getEditSupport(viewer).contentsChanged(this, oldContents);
		}
		// 12: the annotation changed
		fireChanged(12);
	}

	/** Tells the viewer of a change of the annotation, of the given event type. */
	protected void fireChanged(int type) {
		PDFViewerBean viewer = getViewer();
		for (int i = 1; viewer != null && i <= viewer.getPageCount(); i++) {
			if (viewer.getPageView(i) == getParent()) {
				viewer.documentChanged(new DocumentEvent(viewer.getDocument(), type, i - 1, annotation));
			}
		}
	}
}

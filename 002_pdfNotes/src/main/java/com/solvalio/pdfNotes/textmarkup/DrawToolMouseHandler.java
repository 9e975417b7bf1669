package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.annotations.AnnotationComponent;
import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.view.PageView;
import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdfNotes.PDFNotesBean;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Handles the mouse on the pages in object select mode: a click on an annotation selects it, a
 * press on the page clears the selection, and dragging from there draws a rubber band that selects
 * the annotations inside it. Moving and sizing is left to the annotation components.
 */
public class DrawToolMouseHandler {
	private PDFNotesBean bean;
	private ToolGlassPane glassPane;
	/** Where the rubber band started, in the glass pane's pixels, or null when none is drawn. */
	private Point bandStart;

	public DrawToolMouseHandler(PDFNotesBean bean, ToolGlassPane glassPane) {
		this.bean = bean;
		this.glassPane = glassPane;
	}

	/** Stops a rubber band in progress; nothing is selected by it. */
	public void cancel() {
		bandStart = null;
		glassPane.setFeedback(null);
		glassPane.setVisible(glassPane.getTool() != null);
	}

	public void handleMouseEvent(MouseEvent e) {
		Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), glassPane);
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			Vector<AnnotationComponent> hit = componentsIn(new Rectangle(p.x, p.y, 1, 1), false);
			if (hit.size() > 0) {
				bean.getAnnotationManager().selectAnnotationComponent(hit.lastElement());
			} else {
				bean.getAnnotationManager().clearSelection();
				bandStart = p;
			}
		} else if (e.getID() == MouseEvent.MOUSE_DRAGGED && bandStart != null) {
			glassPane.setVisible(true);
			glassPane.setFeedback(band(p));
		} else if (e.getID() == MouseEvent.MOUSE_RELEASED && bandStart != null) {
			Rectangle band = band(p);
			cancel();
			Vector<AnnotationComponent> inside = componentsIn(band, true);
			if (inside.size() > 0) {
				bean.getAnnotationManager().selectAnnotationComponents(inside.toArray(new AnnotationComponent[inside.size()]));
			}
		}
	}

	private Rectangle band(Point p) {
		return new Rectangle(Math.min(bandStart.x, p.x), Math.min(bandStart.y, p.y), Math.abs(p.x - bandStart.x), Math.abs(p.y - bandStart.y));
	}

	/**
	 * The shown annotation components whose annotations lie inside the area (inside true), or
	 * meet it, in the glass pane's pixels.
	 */
	private Vector<AnnotationComponent> componentsIn(Rectangle area, boolean inside) {
		Vector<AnnotationComponent> found = new Vector<AnnotationComponent>();
		for (int i = 1; i <= bean.getPageCount(); i++) {
			PageView view = (PageView) bean.getPageView(i);
			for (Component c : view.getComponents()) {
				if (c instanceof AnnotationComponentBase && c.isVisible()) {
					Rectangle r = view.getPageTransform().createTransformedShape(((AnnotationComponentBase) c).getAnnotation().getRectangle()).getBounds();
					r = SwingUtilities.convertRectangle(view, r, glassPane);
					if (inside ? area.contains(r) : area.intersects(r)) {
						found.add((AnnotationComponent) c);
					}
				}
			}
		}
		return found;
	}
}

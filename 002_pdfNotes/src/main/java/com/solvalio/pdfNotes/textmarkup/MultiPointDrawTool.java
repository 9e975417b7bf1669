package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdfNotes.components.EditComponent;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * A tool that draws an annotation through points clicked on one page.
 */
public abstract class MultiPointDrawTool extends GlassDrawTool {
	protected EditComponent editComponent;
	/** The points so far, in the glass pane's pixels and in PDF space. */
	protected Vector<Point> points = new Vector<Point>();
	protected Vector<Point2D> pdfPoints = new Vector<Point2D>();

	protected MultiPointDrawTool(EditComponent editComponent, boolean sticky) {
		super(sticky);
		this.editComponent = editComponent;
	}

	public EditComponent getEditComponent() {
		return editComponent;
	}

	protected AnnotationImpl getAnnotation() {
		return (AnnotationImpl) ((AnnotationComponentBase) editComponent).getAnnotation();
	}

	/** Adds a point on the page of the first one; returns false off that page. */
	protected boolean addPoint(Point p) {
		int page = pageIndex;
		if (!findPage(p) || (page >= 0 && page != pageIndex)) {
			return false;
		}
		points.add(p);
		pdfPoints.add(toPdf(p));
		return true;
	}

	/** Shows the line through the points to the mouse. */
	protected void showFeedback(Point mouse) {
		Path2D path = new Path2D.Double();
		for (int i = 0; i < points.size(); i++) {
			if (i == 0) {
				path.moveTo(points.get(i).x, points.get(i).y);
			} else {
				path.lineTo(points.get(i).x, points.get(i).y);
			}
		}
		if (mouse != null && !points.isEmpty()) {
			path.lineTo(mouse.x, mouse.y);
		}
		glassPane.setFeedback(path);
	}

	/** Whether the points make the annotation. */
	protected abstract boolean isComplete();

	/** Gives the annotation the points. */
	protected abstract void applyPoints();

	/**
	 * Ends the annotation with the points clicked so far, adding it when they make one.
	 * 
	 * @param restart whether a sticky tool starts again for the next annotation
	 */
	public void finish(boolean restart) {
		if (isComplete()) {
			applyPoints();
			DimensionController.measure(bean, getAnnotation());
			addAnnotation(getAnnotation());
		}
		if (restart) {
			finish();
		} else {
			cancel();
		}
	}

	/** Drops the annotation being drawn. */
	public void abort() {
		cancel();
	}

	public void mouseMoved(MouseEvent e) {
		showFeedback(e.getPoint());
	}
}

package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.annotations.Vertices;
import com.solvalio.pdf.annotations.impl.InkImpl;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdfNotes.components.InkComponent;

import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;

/**
 * The pencil: each drag on a page adds a stroke. The strokes become one freehand annotation when
 * they are committed: by another command, by a stroke on another page, or by the tool's end.
 */
public class InkDrawTool extends ShapeDrawTool {
	private Vertices stroke;
	private Path2D strokes = new Path2D.Double();

	public InkDrawTool(InkComponent component, boolean sticky) {
		super(component, sticky);
	}

	private InkImpl getInk() {
		return (InkImpl) ((InkComponent) editComponent).getAnnotation();
	}

	public void mousePressed(MouseEvent e) {
		int page = pageIndex;
		if (!findPage(e.getPoint())) {
			return;
		}
		if (page >= 0 && page != pageIndex) {
			// the strokes so far stay on their page
			int now = pageIndex;
			pageIndex = page;
			commitInk();
			pageIndex = now;
		}
		stroke = new Vertices();
		stroke.addVertex(toPdf(e.getPoint()));
		strokes.moveTo(e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e) {
		if (stroke != null) {
			stroke.addVertex(toPdf(e.getPoint()));
			strokes.lineTo(e.getX(), e.getY());
			glassPane.setFeedback(strokes);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (stroke != null && stroke.getVertexCount() > 1) {
			getInk().getGestures().addGesture(stroke);
		}
		stroke = null;
	}

	/**
	 * Adds the strokes drawn so far to their page, as one annotation; later strokes make another
	 * annotation like it.
	 */
	public void commitInk() {
		InkImpl ink = getInk();
		if (ink.getGestures().getGestureCount() == 0) {
			return;
		}
		ink.revalidateRectangle();
		addAnnotation(ink);
		InkImpl next = new InkImpl(null, (DocumentContext) ink.getCoordinateContext());
		next.setColor(ink.getColor());
		next.setOpacity(ink.getOpacity());
		next.setLineWidth(ink.getLineWidth());
		next.setCreator(ink.getCreator());
		editComponent = new InkComponent(next, null, bean, false);
		strokes.reset();
		glassPane.setFeedback(null);
	}

	/** Draws the strokes again in the annotation's changed colour. */
	public void refreshColor() {
		glassPane.repaint();
	}

	/** Commits the strokes drawn, then ends the tool. */
	public void cancel() {
		commitInk();
		super.cancel();
	}
}

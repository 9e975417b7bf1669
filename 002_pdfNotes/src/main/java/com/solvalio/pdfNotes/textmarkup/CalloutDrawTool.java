package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.CalloutImpl;
import com.solvalio.pdfNotes.components.CalloutComponent;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The tool that draws a callout: pressed at the point it shows, released where its box of 150
 * by 40 points goes.
 */
public class CalloutDrawTool extends ShapeDrawTool {

	public CalloutDrawTool(CalloutComponent component, boolean sticky) {
		super(component, sticky);
	}

	protected void placed(AnnotationImpl annot, Rectangle2D rect, Point2D start) {
		Point2D end = new Point2D.Double(start.getX() == rect.getX() ? rect.getMaxX() : rect.getX(),
				start.getY() == rect.getY() ? rect.getMaxY() : rect.getY());
		((CalloutImpl) annot).setCallout(new Rectangle2D.Double(end.getX(), end.getY() - 40, 150, 40), start);
		super.placed(annot, annot.getRectangle(), start);
	}
}

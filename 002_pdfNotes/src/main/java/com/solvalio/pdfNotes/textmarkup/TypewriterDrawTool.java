package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdfNotes.components.TypewriterComponent;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The tool that places typewriter text where the page is clicked, one line of 200 points, to be
 * typed in place.
 */
public class TypewriterDrawTool extends ShapeDrawTool {

	public TypewriterDrawTool(TypewriterComponent component, boolean sticky) {
		super(component, sticky);
	}

	protected void placed(AnnotationImpl annot, Rectangle2D rect, Point2D start) {
		super.placed(annot, new Rectangle2D.Double(start.getX(), start.getY() - 20, 200, 20), start);
	}
}

package com.solvalio.pdfNotes.undo;

import com.solvalio.document.EditablePage;
import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.AppearanceAnnotImpl;
import com.solvalio.pdf.annotations.impl.WidgetImpl;
import com.solvalio.pdfNotes.support.NotesStrings;
import com.solvalio.pdfViewer.PDFViewerBean;
import com.solvalio.pdfViewer.edits.ViewerEdit;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;
import java.util.Date;

/**
 * Edit that swaps an annotation component's bounds with stored ones, rescaling the stored bounds
 * to the PDF Viewer's current scale.
 */
public class AnnotationRescale extends ViewerEdit {
	
	protected AnnotationImpl annotation = null;
	protected Rectangle2D bounds = null;
	private PDFViewerBean viewer = null;
	private Date savedDate = null;
	
	/**
	 * The viewer scale at which the stored bounds were taken
	 */
	protected double scale;
	private Rectangle2D extraBounds = null; //additional bounds applied to appearance annotations after the component bounds are set

	/**
	 * Bounds and modified date are captured at the viewer's current scale, so the bounds must be
	 * given in that scale's coordinates.
	 */
	public AnnotationRescale(AnnotationImpl annot, Rectangle2D origBounds, PDFViewerBean theViewer) {
		annotation = annot;
		bounds = origBounds;
		viewer = theViewer;
		savedDate = annotation.getModifiedDate();
		scale = viewer.getScale2D();
	}
	
	public AnnotationRescale(AnnotationImpl annot, Rectangle2D origBounds, PDFViewerBean theViewer, Rectangle2D extraSetBounds) {
		annotation = annot;
		bounds = origBounds;
		viewer = theViewer;
		savedDate = annotation.getModifiedDate();
		scale = viewer.getScale2D();
		extraBounds = extraSetBounds;
	}

	@Override
	public void redo() {
		applyScale();
	}

	@Override
	public void undo() {
		applyScale();
	}

	protected void applyScale() {
		// The stored bounds are converted to the current zoom. For example, stored at scale 1.0
		// and now 1.5, a 100x50 rectangle becomes 150x75.
		double scaleChange = viewer.getScale2D()/scale;
		AffineTransform at = AffineTransform.getScaleInstance(scaleChange, scaleChange);
		bounds = at.createTransformedShape(bounds).getBounds2D();
		
		// The component's current bounds are swapped with the stored ones. redo() and undo() both call
		// this method, so each call toggles between the two states.
		Rectangle oldbounds = annotation.getComponent().getBounds();
		((AnnotationComponentBase)annotation.getComponent()).setComponentBounds(bounds.getBounds());
		bounds = oldbounds;
		// Makes the next call's ratio relative to the scale at which oldbounds were taken.
		scale = viewer.getScale2D();
		
		if (annotation instanceof WidgetImpl) {
			annotation.revalidate();
		}
		
		if (annotation instanceof AppearanceAnnotImpl) {
			// extraBounds are reapplied on every call, in both directions, after the component
			// bounds are set.
			if (extraBounds != null) {
				((AppearanceAnnotImpl)annotation).setBoundingBox(extraBounds);
				annotation.clearAppearance();
				annotation.revalidate();
			}
		}
		
		annotation.getComponent().repaint();
		
		notifyChanged();
		
	}
	
	protected void notifyChanged() {
		// The date read before the event is kept for the next toggle. The saved date is then
		// written back, except on widget annotations.
		Date temp = annotation.getModifiedDate();
		EditablePage page = (EditablePage)((AnnotationComponentBase)annotation.getComponent()).getPage();
		// No event is fired when the component has no page.
		if (page != null)
			viewer.documentChanged(new DocumentEvent(null, 12, page.getPageIndex(), annotation));
		
		if (savedDate != null && !(annotation instanceof WidgetImpl)) {
			annotation.setModifiedDate(savedDate);
		}
		savedDate = temp;
	}
	
	@Override
	public String getDescription() {
		return MessageFormat.format(NotesStrings.INSTANCE.get("ChangeAnnotation"), annotation.getLabel());
	}

}

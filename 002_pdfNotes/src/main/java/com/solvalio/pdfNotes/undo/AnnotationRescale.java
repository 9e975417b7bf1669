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
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;
import java.util.Date;

/**
 * Edit that swaps an annotation's rectangle with a stored one, kept in PDF space so that it comes
 * back exactly at any scale of the PDF Viewer.
 */
public class AnnotationRescale extends ViewerEdit {
	
	protected AnnotationImpl annotation = null;
	protected Rectangle2D bounds = null;
	private PDFViewerBean viewer = null;
	private Date savedDate = null;
	
	private Rectangle2D extraBounds = null; //additional bounds applied to appearance annotations after the component bounds are set

	/**
	 * The bounds are the component's, handle margin included, at the viewer's current scale; they
	 * are kept as the annotation's rectangle in PDF space.
	 */
	public AnnotationRescale(AnnotationImpl annot, Rectangle2D origBounds, PDFViewerBean theViewer) {
		annotation = annot;
		bounds = toPdf(origBounds);
		viewer = theViewer;
		savedDate = annotation.getModifiedDate();
	}
	
	public AnnotationRescale(AnnotationImpl annot, Rectangle2D origBounds, PDFViewerBean theViewer, Rectangle2D extraSetBounds) {
		annotation = annot;
		bounds = toPdf(origBounds);
		viewer = theViewer;
		savedDate = annotation.getModifiedDate();
		extraBounds = extraSetBounds;
	}

	private Rectangle2D toPdf(Rectangle2D componentBounds) {
		Rectangle inner = componentBounds.getBounds();
		inner.grow(-AnnotationComponentBase.HANDLE, -AnnotationComponentBase.HANDLE);
		try {
			return ((AnnotationComponentBase)annotation.getComponent()).getPageTransform().createInverse().createTransformedShape(inner).getBounds2D();
		} catch (NoninvertibleTransformException e) {
			return annotation.getRectangle();
		}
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
		// The annotation's rectangle is swapped with the stored one. redo() and undo() both call
		// this method, so each call toggles between the two states.
		Rectangle2D oldbounds = annotation.getRectangle();
		annotation.reshape(bounds);
		annotation.revalidate();
		((AnnotationComponentBase)annotation.getComponent()).updateBounds();
		bounds = oldbounds;
		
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
		Date dateBeforeChange = annotation.getModifiedDate();
		EditablePage page = (EditablePage)((AnnotationComponentBase)annotation.getComponent()).getPage();
		// No event is fired when the component has no page.
		if (page != null)
			viewer.documentChanged(new DocumentEvent(null, 12, page.getPageIndex(), annotation));
		
		if (savedDate != null && !(annotation instanceof WidgetImpl)) {
			annotation.setModifiedDate(savedDate);
		}
		savedDate = dateBeforeChange;
	}
	
	@Override
	public String getDescription() {
		return MessageFormat.format(NotesStrings.INSTANCE.get("ChangeAnnotation"), annotation.getLabel());
	}

}

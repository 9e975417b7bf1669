package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.FreeTextComponentBase;
import com.solvalio.pdfNotes.components.EditComponent;
import com.solvalio.pdfNotes.components.FileAttachmentComponent;
import com.solvalio.pdfNotes.components.NoteComponent;
import com.solvalio.pdfNotes.components.SoundComponent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The tool that draws an annotation in a rectangle dragged on the page; a click places an icon
 * annotation at its size, 20 points, and other annotations at their default size. A text box or
 * note placed asks for its text.
 */
public class ShapeDrawTool extends GlassDrawTool {
	protected EditComponent editComponent;
	private Point start;

	public ShapeDrawTool(EditComponent editComponent, boolean sticky) {
		super(sticky);
		this.editComponent = editComponent;
	}

	/** The component of the annotation being drawn. */
	public EditComponent getEditComponent() {
		return editComponent;
	}

	public void mousePressed(MouseEvent e) {
		start = findPage(e.getPoint()) ? e.getPoint() : null;
	}

	public void mouseDragged(MouseEvent e) {
		if (start != null) {
			glassPane.setFeedback(dragged(e));
		}
	}

	private Rectangle dragged(MouseEvent e) {
		Rectangle r = new Rectangle(start);
		r.add(e.getPoint());
		return r;
	}

	public void mouseReleased(MouseEvent e) {
		if (start == null) {
			return;
		}
		Rectangle r = dragged(e);
		AnnotationImpl annot = (AnnotationImpl) ((AnnotationComponentBase) editComponent).getAnnotation();
		Point2D a = toPdf(start), b = toPdf(e.getPoint());
		Rectangle2D pdf = new Rectangle2D.Double(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()),
				Math.abs(a.getX() - b.getX()), Math.abs(a.getY() - b.getY()));
		if (r.width < 4 && r.height < 4) {
			boolean icon = annot.getSubtype().equals("Text") || annot.getSubtype().equals("Caret") || annot.getSubtype().equals("Sound")
					|| annot.getSubtype().equals("FileAttachment");
			Dimension2D size = icon ? new Dimension(20, 20) : annot.getDefaultSize();
			pdf = new Rectangle2D.Double(a.getX(), a.getY() - size.getHeight(), size.getWidth(), size.getHeight());
		}
		placed(annot, pdf, toPdf(start));
	}

	/**
	 * Puts the annotation in the rectangle dragged, in PDF space, and adds it; the drag started
	 * at the point given.
	 */
	protected void placed(AnnotationImpl annot, Rectangle2D rect, Point2D start) {
		annot.setRectangle(rect);
		if (editComponent instanceof FileAttachmentComponent && !((FileAttachmentComponent) editComponent).attachFile()
				|| editComponent instanceof SoundComponent && !((SoundComponent) editComponent).chooseSound()) {
			finish();
			return;
		}
		addAnnotation(annot);
		finish();
		if (editComponent instanceof FreeTextComponentBase) {
			((FreeTextComponentBase) editComponent).startEditing();
		} else if (editComponent instanceof NoteComponent) {
			((NoteComponent) editComponent).editText();
		}
	}
}

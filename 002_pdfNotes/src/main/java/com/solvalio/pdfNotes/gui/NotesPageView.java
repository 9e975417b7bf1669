/*
 * Shows a PDF page with a Swing component laid over each of its annotations, and keeps that set of
 * components in step with the page's annotation list. refreshAnnotations drops components whose
 * annotation has left the page and adds one for each annotation not yet shown, reusing the
 * component an annotation already holds or making one by its type. It then reapplies the
 * visibility flag and lays the components out. Scale and rotation changes reach each component and
 * rerun doLayout, and paintChildren draws the bean's grid before the children, so annotations sit
 * above it.
 */
package com.solvalio.pdfNotes.gui;

import com.solvalio.document.EditablePage;
import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.CalloutImpl;
import com.solvalio.pdf.annotations.impl.CaretImpl;
import com.solvalio.pdf.annotations.impl.CircleImpl;
import com.solvalio.pdf.annotations.impl.CloudImpl;
import com.solvalio.pdf.annotations.impl.FileAttachmentImpl;
import com.solvalio.pdf.annotations.impl.FreeTextImpl;
import com.solvalio.pdf.annotations.impl.InkImpl;
import com.solvalio.pdf.annotations.impl.LineImpl;
import com.solvalio.pdf.annotations.impl.LinkImpl;
import com.solvalio.pdf.annotations.impl.PolygonImpl;
import com.solvalio.pdf.annotations.impl.PolylineImpl;
import com.solvalio.pdf.annotations.impl.RubberStampImpl;
import com.solvalio.pdf.annotations.impl.SignatureWidgetImpl;
import com.solvalio.pdf.annotations.impl.SoundImpl;
import com.solvalio.pdf.annotations.impl.SquareImpl;
import com.solvalio.pdf.annotations.impl.TextImpl;
import com.solvalio.pdf.annotations.impl.TextMarkupAnnotationImpl;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdfNotes.GridSettings;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.components.CalloutComponent;
import com.solvalio.pdfNotes.components.CaretComponent;
import com.solvalio.pdfNotes.components.CircleComponent;
import com.solvalio.pdfNotes.components.CloudComponent;
import com.solvalio.pdfNotes.components.FileAttachmentComponent;
import com.solvalio.pdfNotes.components.FreeTextComponent;
import com.solvalio.pdfNotes.components.InkComponent;
import com.solvalio.pdfNotes.components.LineComponent;
import com.solvalio.pdfNotes.components.LinkComponent;
import com.solvalio.pdfNotes.components.NoteComponent;
import com.solvalio.pdfNotes.components.PolygonComponent;
import com.solvalio.pdfNotes.components.PolylineComponent;
import com.solvalio.pdfNotes.components.SignatureFieldComponent;
import com.solvalio.pdfNotes.components.SoundComponent;
import com.solvalio.pdfNotes.components.SquareComponent;
import com.solvalio.pdfNotes.components.StampComponent;
import com.solvalio.pdfNotes.components.TypewriterComponent;
import com.solvalio.pdfViewer.PDFPageView;
import com.solvalio.pdfViewer.PageViewOptions;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

/**
 * The view of a page in the notes bean: the page with a component over each of its
 * annotations.
 */
public class NotesPageView extends PDFPageView {
	private IPDFPage page;
	private PDFNotesBean bean;
	/**
	 * Remembered so that components added on a later refresh get the same visibility, since
	 * setCommentsVisible only touches the children present when it runs.
	 */
	private boolean commentsVisible;

	public NotesPageView(IPDFPage page, PDFNotesBean bean, boolean displayAnnotations, PageViewOptions options) {
		super(page);
		this.page = page;
		this.bean = bean;
		this.commentsVisible = displayAnnotations;
		refreshAnnotations();
	}

	/** Adds a component for each annotation of the page and removes those of annotations gone. */
	public void refreshAnnotations() {
		// Only an editable page yields an annotation list here; a subclass whose showsAnnotations
		// returns false gets no annotation components at all.
		if (!(page instanceof EditablePage) || !showsAnnotations()) {
			return;
		}
		// getComponents returns an array, so removing children from the container inside this loop
		// does not disturb the iteration.
		for (Component c : getComponents()) {
			if (c instanceof AnnotationComponentBase && !((EditablePage) page).getAnnotations().contains(((AnnotationComponentBase) c).getAnnotation())) {
				remove(c);
			}
		}
		for (AnnotationImpl annot : ((EditablePage) page).getAnnotations()) {
			// An annotation without a component gets one from createComponent; a null result means
			// its kind has no view and it is skipped. A component already parented here is not
			// added again.
			Component c = annot.getComponent() != null ? annot.getComponent() : createComponent(annot);
			if (c != null && c.getParent() != this) {
				add(c);
			}
		}
		// Visibility is reapplied after the adds so that new components follow the current
		// setting, and layout then places them over their annotations.
		setCommentsVisible(commentsVisible);
		doLayout();
		repaint();
	}

	/** Whether the view shows the page's annotations; a plain page shows none. */
	protected boolean showsAnnotations() {
		return true;
	}

	/** The component that shows an annotation of the given kind, or null for a kind not shown. */
	private AnnotationComponentBase createComponent(AnnotationImpl a) {
		if (a instanceof SquareImpl) {
			return new SquareComponent((SquareImpl) a, null, bean);
		}
		if (a instanceof CircleImpl) {
			return new CircleComponent((CircleImpl) a, null, bean);
		}
		if (a instanceof LineImpl) {
			return new LineComponent((LineImpl) a, null, bean);
		}
		if (a instanceof InkImpl) {
			return new InkComponent((InkImpl) a, null, bean, false);
		}
		if (a instanceof CloudImpl) {
			return new CloudComponent((CloudImpl) a, null, bean);
		}
		if (a instanceof PolygonImpl) {
			return new PolygonComponent((PolygonImpl) a, null, bean);
		}
		if (a instanceof PolylineImpl) {
			return new PolylineComponent((PolylineImpl) a, null, bean);
		}
		if (a instanceof CalloutImpl) {
			return new CalloutComponent((CalloutImpl) a, null, bean);
		}
		// This test must stay ahead of the plain FreeTextImpl test below, which would otherwise
		// also catch typewriter free text and give it a FreeTextComponent.
		if (a instanceof FreeTextImpl && ((FreeTextImpl) a).isIntentTypeWriter()) {
			return new TypewriterComponent((FreeTextImpl) a, null, bean);
		}
		if (a instanceof FreeTextImpl) {
			return new FreeTextComponent((FreeTextImpl) a, null, bean);
		}
		if (a instanceof TextImpl) {
			return new NoteComponent((TextImpl) a, null, bean);
		}
		if (a instanceof CaretImpl) {
			return new CaretComponent((CaretImpl) a, null, bean);
		}
		if (a instanceof SoundImpl) {
			return new SoundComponent((SoundImpl) a, null, bean);
		}
		if (a instanceof LinkImpl) {
			return new LinkComponent((LinkImpl) a, null, bean);
		}
		if (a instanceof RubberStampImpl) {
			return new StampComponent((RubberStampImpl) a, null, bean);
		}
		if (a instanceof FileAttachmentImpl) {
			return new FileAttachmentComponent((FileAttachmentImpl) a, null, bean);
		}
		if (a instanceof SignatureWidgetImpl) {
			return new SignatureFieldComponent((SignatureWidgetImpl) a, null, bean);
		}
		// Text markups get an empty anonymous subclass of AnnotationComponentBase, so they have
		// only the base class's behaviour.
		if (a instanceof TextMarkupAnnotationImpl) return new AnnotationComponentBase(a) {
		};
		// Any other kind of annotation stays without a component.
		return null;
	}

	/** Places the annotation components over their annotations. */
	public void doLayout() {
		// Only annotation components are repositioned; any other child keeps its bounds.
		for (Component c : getComponents()) {
			if (c instanceof AnnotationComponentBase) {
				((AnnotationComponentBase) c).updateBounds();
			}
		}
	}

	/**
	 * Each annotation component takes the new scale before doLayout, so the bounds it recomputes
	 * use that scale.
	 */
	public void setScale(double scale) {
		super.setScale(scale);
		for (Component c : getComponents()) {
			if (c instanceof AnnotationComponentBase) {
				((AnnotationComponentBase) c).setScale(scale);
			}
		}
		doLayout();
	}

	/**
	 * Rotation changes only where components belong, so layout is rerun for them to follow the
	 * turned page.
	 */
	protected void setRotation(int r) {
		super.setRotation(r);
		doLayout();
	}

	/** Draws the bean's grid, when it shows one, over the page and under the annotations. */
	protected void paintChildren(Graphics g) {
		GridSettings grid = bean.getGridSettings();
		// A spacing of zero or less draws no grid, which also keeps the two loops below from
		// running forever.
		if (grid != null && grid.isVisible() && grid.getSpacing() > 0) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setColor(grid.getColor());
			// Grid lines are built in the page's display coordinates, with y growing upward from
			// getDisplayY, and mapped into the view by the page transform. With a display width of
			// 612 and spacing 72, vertical lines fall at offsets 0, 72 and so on up to 576, nine
			// lines in all.
			AffineTransform at = getPageTransform();
			double x = page.getDisplayX(), top = page.getDisplayY() + page.getDisplayHeight();
			for (double d = 0; d <= page.getDisplayWidth(); d += grid.getSpacing()) {
				g2.draw(at.createTransformedShape(new Line2D.Double(x + d, page.getDisplayY(), x + d, top)));
			}
			// Horizontal lines are counted down from the top edge, so the first lies on the top of
			// the display box.
			for (double d = 0; d <= page.getDisplayHeight(); d += grid.getSpacing()) {
				g2.draw(at.createTransformedShape(new Line2D.Double(x, top - d, x + page.getDisplayWidth(), top - d)));
			}
			g2.dispose();
		}
		// Children are painted after the grid, so annotation components cover its lines.
		super.paintChildren(g);
	}

	public void setCommentsVisible(boolean visible) {
		commentsVisible = visible;
		// Every child is shown or hidden, not only annotation components.
		for (Component c : getComponents()) {
			c.setVisible(visible);
		}
		repaint();
	}
}

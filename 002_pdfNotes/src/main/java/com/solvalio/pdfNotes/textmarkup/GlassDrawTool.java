package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.util.Dialogs;
import com.solvalio.pdf.view.GlassTool;
import com.solvalio.pdf.view.PageView;
import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.support.NotesUndoManager;
import com.solvalio.pdfNotes.undo.AddAnnotationsEdit;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * A tool that takes the mouse over the pages through the glass pane: it finds the page under
 * the mouse, maps the mouse to PDF space, and adds the annotation it draws through the undo
 * manager.
 */
public abstract class GlassDrawTool extends MouseInputAdapter implements GlassTool {
	protected PDFNotesBean bean;
	protected ToolGlassPane glassPane;
	protected boolean sticky;
	/** The view of the page drawn on, and its index from 0. */
	protected PageView pageView;
	protected int pageIndex = -1;

	protected GlassDrawTool(boolean sticky) {
		this.sticky = sticky;
	}

	/** Takes the mouse through the glass pane, in place of any tool running. */
	public void start(PDFNotesBean bean, ToolGlassPane glassPane) {
		if (glassPane.getTool() != null) {
			glassPane.getTool().cancel();
		}
		this.bean = bean;
		this.glassPane = glassPane;
		glassPane.setTool(this);
		glassPane.addMouseListener(this);
		glassPane.addMouseMotionListener(this);
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	public void cancel() {
		glassPane.removeMouseListener(this);
		glassPane.removeMouseMotionListener(this);
		if (glassPane.getTool() == this) {
			glassPane.setTool(null);
		}
	}

	/**
	 * Finds the page view under a glass pane point and makes it the page drawn on; returns false
	 * off the pages.
	 */
	protected boolean findPage(Point p) {
		for (int i = 1; i <= bean.getPageCount(); i++) {
			PageView view = (PageView) bean.getPageView(i);
			Point q = SwingUtilities.convertPoint(glassPane, p, view);
			if (view.contains(q)) {
				pageView = view;
				pageIndex = i - 1;
				return true;
			}
		}
		return false;
	}

	/** A glass pane point in the PDF space of the page drawn on. */
	protected Point2D toPdf(Point p) {
		try {
			return pageView.getPageTransform().inverseTransform(SwingUtilities.convertPoint(glassPane, p, pageView), null);
		} catch (NoninvertibleTransformException e) {
			return new Point2D.Double();
		}
	}

	/** Adds the annotation to the page drawn on, as an edit that can be undone. */
	protected void addAnnotation(AnnotationImpl annot) {
		Vector<Annotation> annots = new Vector<Annotation>();
		annots.add(annot);
		AddAnnotationsEdit edit = new AddAnnotationsEdit(annots, bean, pageIndex, true);
		edit.setDescription(annot.getLabel());
		try {
			((NotesUndoManager) bean.getUndoManager()).doEdit(edit);
		} catch (PDFException e) {
			Dialogs.showError(bean, annot.getLabel(), e.getMessage(), e);
		}
	}

	/** Ends the tool: a sticky one starts over for the next annotation, another goes back to the hand. */
	protected void finish() {
		cancel();
		if (sticky) {
			restart();
		} else {
			bean.getSelectToolbar().getjbHand().setSelected(true);
		}
	}

	/** Starts the tool of the selected toolbar button again, with a new annotation. */
	protected void restart() {
		for (Enumeration<AbstractButton> e = bean.getToolbarButtonGroup().getElements(); e.hasMoreElements();) {
			final AbstractButton b = e.nextElement();
			if (b.isSelected()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						b.doClick();
					}
				});
			}
		}
	}
}

/*
 * Keeps the notes bean's selected annotation components, sets each component's selected flag as
 * they join or leave, and tells the change listeners after each select or clear. A select first
 * clears, so one select call fires two events: one for the empty selection and one for the new
 * one. copySelection reads the same list, copies its annotations and puts them on the system
 * clipboard with their positions relative to the centre of the whole group.
 */
package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.AnnotationComponent;
import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.components.AnnotationManagerBase;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdfNotes.IAnnotationManagerNotes;
import com.solvalio.pdfNotes.PDFNotesBean;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The selected annotations of a notes bean; their components show the handles.
 */
public class NotesAnnotationManager extends AnnotationManagerBase implements IAnnotationManagerNotes {
	private PDFNotesBean bean;
	private Vector selected = new Vector();
	private Vector<ChangeListener> listeners = new Vector<ChangeListener>();

	public NotesAnnotationManager(PDFNotesBean bean) {
		this.bean = bean;
	}

	/**
	 * Returns the live vector, not a copy, so changing it sets no selected flag and fires no
	 * event.
	 */
	public List getSelectedComponents() {
		return selected;
	}

	public void selectAnnotationComponent(AnnotationComponent comp) {
		selectAnnotationComponents(new AnnotationComponent[] { comp });
	}

	public void selectAnnotationComponents(AnnotationComponent[] comps) {
		clearSelection();
		// An empty array leaves the selection empty; a component given twice is added twice.
		for (int i = 0; i < comps.length; i++) {
			selected.add(comps[i]);
			((AnnotationComponentBase) comps[i]).setSelected(true);
		}
		fireSelectionChanged();
	}

	public void clearSelection() {
		for (int i = 0; i < selected.size(); i++) {
			((AnnotationComponentBase) selected.get(i)).setSelected(false);
		}
		selected.clear();
		fireSelectionChanged();
	}

	/** Shows the selection again after object selection was turned on. */
	public void refreshSelection() {
		// Fires no event, since the members of the selection are unchanged.
		for (int i = 0; i < selected.size(); i++) {
			((AnnotationComponentBase) selected.get(i)).setSelected(true);
		}
	}

	/** Hears of each change of the selection. */
	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	private void fireSelectionChanged() {
		for (int i = 0; i < listeners.size(); i++) {
			// Each listener gets its own event, with this manager as the source.
			listeners.get(i).stateChanged(new ChangeEvent(this));
		}
	}

	/**
	 * Puts copies of the selected annotations on the clipboard, with their centres less the
	 * centre of all, for the bean's paste.
	 */
	public void copySelection() {
		if (selected.size() == 0) {
			return;
		}
		final AnnotationImpl[] annots = new AnnotationImpl[selected.size()];
		final Point2D.Double[] positions = new Point2D.Double[annots.length];
		Rectangle2D all = null;
		for (int i = 0; i < annots.length; i++) {
			annots[i] = ((AnnotationImpl) ((AnnotationComponent) selected.get(i)).getAnnotation()).copy();
			// The group's bounds grow by union, e.g. rectangles (0,0,10,10) and (20,0,10,10) give
			// (0,0,30,10) with centre (15,5), so the offsets of their centres become (-10,0) and
			// (10,0).
			all = all == null ? (Rectangle2D) annots[i].getRectangle().clone() : all.createUnion(annots[i].getRectangle());
		}
		for (int i = 0; i < annots.length; i++) {
			Rectangle2D r = annots[i].getRectangle();
			positions[i] = new Point2D.Double(r.getCenterX() - all.getCenterX(), r.getCenterY() - all.getCenterY());
			// A reply copied with its parent answers the parent's copy, which the paste relinks.
			for (int j = 0; j < annots.length; j++) {
				// The copy's reply target is checked against the originals of the selection; when
				// it matches, the copy is linked to the matching copy instead.
				if (annots[i].getIRTAnnotation() == ((AnnotationComponent) selected.get(j)).getAnnotation()) {
					annots[i].setInReplyTo(annots[j], false);
				}
			}
		}
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { AnnotationImpl.AnnotationTransfer.FLAVOR };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return AnnotationImpl.AnnotationTransfer.FLAVOR.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				// Every request returns the same two arrays, in matching order.
				return new Object[] { annots, positions };
			}
		}, null);
	}
}

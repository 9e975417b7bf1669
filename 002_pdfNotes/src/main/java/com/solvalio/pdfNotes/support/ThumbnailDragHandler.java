package com.solvalio.pdfNotes.support;

import com.solvalio.document.EditableDocument;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.panels.impl.ThumbnailPanelImpl;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;

import javax.swing.SwingUtilities;

/**
 * Moves a page to where its thumbnail is dragged in the thumbnail panel. The bean registers it
 * with the default drag source, so it hears of every drag and follows only those it started.
 */
public class ThumbnailDragHandler extends DragSourceAdapter implements DragGestureListener {
	private PDFNotesBean bean;
	private ThumbnailPanelImpl panel;
	/** The index of the page whose thumbnail is dragged, or -1. */
	private int dragged = -1;

	public ThumbnailDragHandler(PDFNotesBean bean, ThumbnailPanelImpl panel) {
		this.bean = bean;
		this.panel = panel;
	}

	/** Starts dragging a thumbnail, while the pages may be reordered. */
	public void dragGestureRecognized(DragGestureEvent e) {
		if (!panel.isReorderEnabled()) {
			return;
		}
		for (int i = 0; i < panel.getComponentCount(); i++) {
			if (panel.getComponent(i) == e.getComponent()) {
				dragged = i;
			}
		}
		e.startDrag(DragSource.DefaultMoveDrop, new StringSelection(String.valueOf(dragged)));
	}

	public boolean isDragging() {
		return dragged >= 0;
	}

	/** Marks the place the page goes while the pointer is over the panel. */
	public void dragMouseMoved(DragSourceDragEvent e) {
		if (dragged < 0 || e.getLocation() == null) {
			return;
		}
		Point p = e.getLocation();
		SwingUtilities.convertPointFromScreen(p, panel);
		panel.setDropMark(panel.contains(p) ? panel.getDropIndex(p) : -1);
	}

	/** Moves the page to the place its thumbnail was dropped at. */
	public void dragDropEnd(DragSourceDropEvent e) {
		if (dragged < 0) {
			return;
		}
		int from = dragged, to = panel.getDropMark();
		dragged = -1;
		panel.setDropMark(-1);
		// the place counts the dragged page, which leaves its own place first
		if (to > from) {
			to--;
		}
		if (e.getDropSuccess() && to >= 0 && to != from) {
			((EditableDocument) bean.getDocument()).movePage(from, to);
		}
	}
}

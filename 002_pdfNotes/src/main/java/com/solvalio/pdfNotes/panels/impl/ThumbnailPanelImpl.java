package com.solvalio.pdfNotes.panels.impl;

import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.panels.ThumbnailPanelNotes;
import com.solvalio.pdfNotes.support.ThumbnailDragHandler;
import com.solvalio.pdfViewer.panels.PanelContainer;
import com.solvalio.pdfViewer.panels.PanelSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * The thumbnail panel of a notes bean, in which pages are moved by dragging their thumbnails
 * when the document's permissions allow it.
 */
public class ThumbnailPanelImpl extends ThumbnailPanelNotes {
	private ThumbnailDragHandler dragHandler;
	private boolean reorderEnabled = false;
	/** Where the dragged page goes, from 0 to the page count, or -1 when no page is dragged here. */
	private int dropMark = -1;

	public ThumbnailPanelImpl(PDFNotesBean bean, PanelContainer container, PanelSettings settings) {
		super(bean);
		// Only a thumbnail of this panel is taken, and the place it is dropped at is marked for
		// the drag handler, which moves the page.
		new DropTarget(this, DnDConstants.ACTION_MOVE, new DropTargetAdapter() {
			public void dragOver(DropTargetDragEvent e) {
				if (dragHandler.isDragging()) {
					e.acceptDrag(DnDConstants.ACTION_MOVE);
				} else {
					e.rejectDrag();
				}
			}

			public void drop(DropTargetDropEvent e) {
				if (dragHandler.isDragging()) {
					e.acceptDrop(DnDConstants.ACTION_MOVE);
					setDropMark(getDropIndex(e.getLocation()));
					e.dropComplete(true);
				} else {
					e.rejectDrop();
				}
			}
		});
	}

	public void setDragHandler(ThumbnailDragHandler dragHandler) {
		this.dragHandler = dragHandler;
	}

	public void setReorderEnabled(boolean reorderEnabled) {
		this.reorderEnabled = reorderEnabled;
	}

	public boolean isReorderEnabled() {
		return reorderEnabled;
	}

	/** Each thumbnail can be dragged by the drag handler. */
	public void setDocument(IPDFDocument document) {
		super.setDocument(document);
		for (Component c : getComponents()) {
			DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(c, DnDConstants.ACTION_MOVE, dragHandler);
		}
	}

	/** The place a page dropped at the point, in this panel's pixels, goes: the number of thumbnails whose middle is above it. */
	public int getDropIndex(Point p) {
		int index = 0;
		for (Component c : getComponents()) {
			if (c.getY() + c.getHeight() / 2 < p.y) {
				index++;
			}
		}
		return index;
	}

	public int getDropMark() {
		return dropMark;
	}

	/** Marks the place a dragged page goes with a line, or nothing for -1. */
	public void setDropMark(int index) {
		dropMark = index;
		repaint();
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (dropMark >= 0 && getComponentCount() > 0) {
			Component c = getComponent(Math.min(dropMark, getComponentCount() - 1));
			g.setColor(Color.blue);
			g.fillRect(0, (dropMark < getComponentCount() ? c.getY() : c.getY() + c.getHeight()) - 2, getWidth(), 3);
		}
	}
}

package com.solvalio.pdfNotes.support;

import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.panels.impl.ThumbnailPanelImpl;

import java.awt.dnd.DragSourceAdapter;

/**
 * Moves a page to where its thumbnail is dragged in the thumbnail panel.
 */
public class ThumbnailDragHandler extends DragSourceAdapter {
	private PDFNotesBean bean;
	private ThumbnailPanelImpl panel;

	public ThumbnailDragHandler(PDFNotesBean bean, ThumbnailPanelImpl panel) {
		this.bean = bean;
		this.panel = panel;
	}
}

package com.solvalio.pdfNotes.panels.impl;

import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.panels.ThumbnailPanelNotes;
import com.solvalio.pdfNotes.support.ThumbnailDragHandler;
import com.solvalio.pdfViewer.panels.PanelContainer;
import com.solvalio.pdfViewer.panels.PanelSettings;

/**
 * The thumbnail panel of a notes bean, in which pages are moved by dragging their thumbnails
 * when the document's permissions allow it.
 */
public class ThumbnailPanelImpl extends ThumbnailPanelNotes {
	private ThumbnailDragHandler dragHandler;
	private boolean reorderEnabled = false;

	public ThumbnailPanelImpl(PDFNotesBean bean, PanelContainer container, PanelSettings settings) {
		super(bean);
	}

	public void setDragHandler(ThumbnailDragHandler dragHandler) {
		this.dragHandler = dragHandler;
	}

	public void setReorderEnabled(boolean reorderEnabled) {
		this.reorderEnabled = reorderEnabled;
	}
}

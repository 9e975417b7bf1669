/*
 * Builds the notes bean's comment panel, passing the localised HideComments text as the check box
 * label; the bean, container, settings and options given to the constructor are neither kept nor
 * used.
 */
package com.solvalio.pdfNotes.panels.impl;

import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.panels.CommentPanelNotes;
import com.solvalio.pdfNotes.support.NotesStrings;
import com.solvalio.pdfViewer.panels.CommentOptions;
import com.solvalio.pdfViewer.panels.PanelContainer;
import com.solvalio.pdfViewer.panels.PanelSettings;

/**
 * The comment panel of a notes bean.
 */
public class CommentPanelImpl extends CommentPanelNotes {

	public CommentPanelImpl(PDFNotesBean bean, PanelContainer container, PanelSettings settings, CommentOptions options) {
		super(NotesStrings.INSTANCE.get("HideComments"));
	}
}

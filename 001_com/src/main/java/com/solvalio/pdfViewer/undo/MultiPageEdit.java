/*
 * Groups edits into one undoable change: redo replays them in list order and undo runs them from
 * last to first, so each edit is undone in the state it left.
 */
package com.solvalio.pdfViewer.undo;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdfViewer.edits.ViewerEdit;

import java.util.Vector;

/**
 * One change made of the edits of several pages.
 */
public class MultiPageEdit extends ViewerEdit {
	private Vector edits;

	public MultiPageEdit(Vector edits) {
		this.edits = edits;
		// An empty list leaves the description unset.
		if (edits.size() > 0) {
			setDescription(((ViewerEdit) edits.get(0)).getDescription());
		}
	}

	public void redo() throws PDFException {
		for (int i = 0; i < edits.size(); i++) {
			((ViewerEdit) edits.get(i)).redo();
		}
	}

	public void undo() throws PDFException {
		for (int i = edits.size() - 1; i >= 0; i--) {
			((ViewerEdit) edits.get(i)).undo();
		}
	}
}

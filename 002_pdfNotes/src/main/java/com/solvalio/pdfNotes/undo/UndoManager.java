package com.solvalio.pdfNotes.undo;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdfViewer.edits.ViewerEdit;

import java.util.Vector;

/**
 * The list of edits: those before the current position can be undone, those after it redone.
 * Adding an edit drops the ones that could be redone.
 */
public class UndoManager {
	private Vector edits = new Vector();
	private int position = 0;
	private Vector listeners = new Vector();

	public void addUndoListener(UndoListener listener) {
		listeners.add(listener);
	}

	protected void fireUndoListModified() {
		for (int i = 0; i < listeners.size(); i++) {
			((UndoListener) listeners.get(i)).undoListModified();
		}
	}

	/** Records an edit that has been done. */
	public void addEdit(ViewerEdit edit) {
		edits.setSize(position);
		edits.add(edit);
		position++;
		fireUndoListModified();
	}

	/** The edit the next undo takes back, or null. */
	public ViewerEdit getNextUndoAction() {
		return position > 0 ? (ViewerEdit) edits.get(position - 1) : null;
	}

	/** The edit the next redo does again, or null. */
	public ViewerEdit getNextRedoAction() {
		return position < edits.size() ? (ViewerEdit) edits.get(position) : null;
	}

	public void undo() {
		if (position > 0) {
			position--;
			run((ViewerEdit) edits.get(position), true);
			fireUndoListModified();
		}
	}

	public void redo() {
		if (position < edits.size()) {
			run((ViewerEdit) edits.get(position), false);
			position++;
			fireUndoListModified();
		}
	}

	/** Undoes or redoes one edit. */
	protected void run(ViewerEdit edit, boolean undo) {
		try {
			if (undo) {
				edit.undo();
			} else {
				edit.redo();
			}
		} catch (PDFException e) {
			failed(e, undo);
		}
	}

	/** Reports an undo or redo that failed; a subclass shows it to the user. */
	protected void failed(PDFException e, boolean undo) {
		System.err.println(e.getMessage());
	}

	/** Forgets every edit. */
	public void clearUndoList() {
		edits.clear();
		position = 0;
		fireUndoListModified();
	}
}

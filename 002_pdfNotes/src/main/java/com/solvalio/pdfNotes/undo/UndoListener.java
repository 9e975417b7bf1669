package com.solvalio.pdfNotes.undo;

/**
 * Told when the list of edits that can be undone or redone changes.
 */
public interface UndoListener {

	public void undoListModified();
}

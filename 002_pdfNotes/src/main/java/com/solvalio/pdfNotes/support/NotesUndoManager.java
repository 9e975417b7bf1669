package com.solvalio.pdfNotes.support;

import com.solvalio.document.DocumentEditing;
import com.solvalio.document.EditableDocument;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.util.Dialogs;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.undo.UndoManager;
import com.solvalio.pdfViewer.edits.ViewerEdit;

/**
 * The undo list of a notes bean: an edit marks the document as changed, and a failed undo or
 * redo is shown to the user.
 */
public class NotesUndoManager extends UndoManager {
	private PDFNotesBean bean;

	public NotesUndoManager(PDFNotesBean bean) {
		this.bean = bean;
	}

	/** Does an edit and records it. */
	public void doEdit(ViewerEdit edit) throws PDFException {
		edit.redo();
		addEdit(edit);
	}

	/** Does an edit made of the edits of several pages and records it. */
	public void registerEdit(ViewerEdit edit) throws PDFException {
		doEdit(edit);
	}

	public void addEdit(ViewerEdit edit) {
		super.addEdit(edit);
		markChanged();
	}

	protected void run(ViewerEdit edit, boolean undo) {
		super.run(edit, undo);
		markChanged();
	}

	protected void failed(PDFException e, boolean undo) {
		Dialogs.showError(bean, NotesStrings.INSTANCE.get(undo ? "Undo" : "Redo"), e.getMessage(), e);
	}

	private void markChanged() {
		if (bean.getDocument() != null) {
			DocumentEditing.setModified((EditableDocument) bean.getDocument(), true);
		}
	}
}

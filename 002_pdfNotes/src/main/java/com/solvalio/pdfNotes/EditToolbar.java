/*
 * Extends the viewer toolbar with Save, Undo and Redo buttons and exposes them through getters; it
 * adds no listeners to them.
 */
package com.solvalio.pdfNotes;

import com.solvalio.pdfNotes.support.NotesStrings;
import com.solvalio.pdfViewer.PDFToolbar;

import javax.swing.JButton;

/**
 * The viewer's toolbar with the editor's Save, Undo and Redo buttons after Open and Print.
 */
public class EditToolbar extends PDFToolbar {
	private JButton jbSave = button("Save");
	private JButton jbUndo = button("Undo");
	private JButton jbRedo = button("Redo");

	public EditToolbar() {
		// Inserting at index 2 needs at least two components already present, or add throws;
		// adding in rising order keeps each later index valid.
		add(jbSave, 2);
		add(jbUndo, 3);
		add(jbRedo, 4);
		jbUndo.setEnabled(false);
		jbRedo.setEnabled(false);
	}

	private static JButton button(String key) {
		JButton b = new JButton(NotesStrings.INSTANCE.get(key));
		b.setToolTipText(NotesStrings.INSTANCE.get(key));
		b.setFocusable(false);
		return b;
	}

	public JButton getjbSave() {
		return jbSave;
	}

	public JButton getjbUndo() {
		return jbUndo;
	}

	public JButton getjbRedo() {
		return jbRedo;
	}
}

package com.solvalio.pdfNotes;

import com.solvalio.pdfNotes.support.NotesStrings;
import com.solvalio.pdfViewer.SelectToolbar;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

/**
 * The select toolbar of the editor: the hand, and the object select tool that selects
 * annotations to move, resize and edit them.
 */
public class SelectToolbarNotes extends SelectToolbar {
	private AbstractButton jbObjectSelect = new JToggleButton(NotesStrings.INSTANCE.get("ObjectSelect"));

	public SelectToolbarNotes() {
		jbObjectSelect.setToolTipText(NotesStrings.INSTANCE.get("ObjectSelect"));
		jbObjectSelect.setFocusable(false);
		add(jbObjectSelect);
	}

	public AbstractButton getjbObjectSelect() {
		return jbObjectSelect;
	}
}

package com.solvalio.pdfNotes.contextmenus;

import javax.swing.JPopupMenu;

/**
 * The context menu of a page, for the selected annotations.
 */
public class PageContextMenu extends JPopupMenu {

	/** Ends the selection the menu acts on. */
	public void clearSelection() {
		setVisible(false);
	}
}

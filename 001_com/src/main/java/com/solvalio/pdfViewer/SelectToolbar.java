package com.solvalio.pdfViewer;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The toolbar that chooses what the mouse does on the pages; the hand scrolls them.
 */
public class SelectToolbar extends JToolBar {
	private AbstractButton jbHand = new JToggleButton("Hand");

	public SelectToolbar() {
		setFloatable(false);
		jbHand.setToolTipText("Scroll the pages by dragging");
		jbHand.setFocusable(false);
		jbHand.setSelected(true);
		add(jbHand);
	}

	public AbstractButton getjbHand() {
		return jbHand;
	}
}

package com.solvalio.pdf.view;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Makes a popup menu a heavyweight window while it shows, so that it is drawn above the
 * viewer's heavyweight parts on platforms that need it.
 */
public class PopupMenuFix implements PopupMenuListener {

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		((JPopupMenu) e.getSource()).setLightWeightPopupEnabled(false);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}

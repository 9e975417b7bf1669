package com.solvalio.pdfNotes.panels;

import com.solvalio.pdf.view.PageViewPanel;
import com.solvalio.pdfNotes.contextmenus.PageContextMenu;
import com.solvalio.pdfNotes.contextmenus.TextSelectionContextMenuNotes;

/**
 * The panel of the editor's page views, with the context menus of the pages and of selected
 * text.
 */
public class PageViewPanelNotes extends PageViewPanel {
	private PageContextMenu pageContextMenu = new PageContextMenu();
	private TextSelectionContextMenuNotes textSelectionContextMenu = new TextSelectionContextMenuNotes();

	public PageContextMenu getPageContextMenu() {
		return pageContextMenu;
	}

	public TextSelectionContextMenuNotes getTextSelectionContextMenuNotes() {
		return textSelectionContextMenu;
	}
}

/*
 * Builds one popup menu of actions for selected text and hands out its items and separators
 * through getters, so that other code attaches listeners and decides what is shown; this class
 * wires no actions itself. Each plain item's label comes from NotesStrings, looked up by a fixed
 * key when the fields are initialised.
 */
package com.solvalio.pdfNotes.contextmenus;

import com.solvalio.pdfNotes.support.NotesStrings;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * The context menu of selected text: copy it, mark it up, replace it, insert text after it or
 * make a link of it.
 */
public class TextSelectionContextMenuNotes {
	/**
	 * Field initialisers run in declaration order before the constructor body, so every item and
	 * separator exists by the time the constructor adds it to this menu.
	 */
	private JPopupMenu popupMenu = new JPopupMenu();
	private JMenuItem jmiCopy = item("Copy");
	private JMenuItem jmiHighlight = item("Highlight");
	private JMenuItem jmiUnderline = item("Underline");
	private JMenuItem jmiCrossout = item("StrikeOut");
	private JMenuItem jmiSquiggly = item("Squiggly");
	private JMenuItem jmiReplaceText = item("ReplaceText");
	private JMenuItem jmiInsert = item("InsertText");
	private JMenuItem jmiCreateLink = item("CreateLink");
	private JMenuItem jmiOpenLink = item("OpenLink");
	/**
	 * A check box item rather than a plain one, so the entry can show an on or off state.
	 */
	private JMenuItem jmiTextSel = new JCheckBoxMenuItem(NotesStrings.INSTANCE.get("SelectText"));
	private JSeparator copySeparator = new JSeparator();
	private JSeparator insertSeparator = new JSeparator();
	private JSeparator linkSeparator = new JSeparator();

	/**
	 * The order of the adds fixes the menu's layout: Copy, a separator, the four markups, replace
	 * and insert, a separator, the two link items, a separator, then the text-selection toggle.
	 */
	public TextSelectionContextMenuNotes() {
		popupMenu.add(jmiCopy);
		popupMenu.add(copySeparator);
		popupMenu.add(jmiHighlight);
		popupMenu.add(jmiUnderline);
		popupMenu.add(jmiCrossout);
		popupMenu.add(jmiSquiggly);
		popupMenu.add(jmiReplaceText);
		popupMenu.add(jmiInsert);
		popupMenu.add(insertSeparator);
		popupMenu.add(jmiCreateLink);
		popupMenu.add(jmiOpenLink);
		popupMenu.add(linkSeparator);
		popupMenu.add(jmiTextSel);
	}

	private static JMenuItem item(String key) {
		return new JMenuItem(NotesStrings.INSTANCE.get(key));
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	/**
	 * Each getter returns the very instance the constructor added to the menu, so changes made
	 * through it, such as hiding a separator, show in the menu.
	 */
	public Component getCopySeparator() {
		return copySeparator;
	}

	public Component getInsertSeparator() {
		return insertSeparator;
	}

	public Component getLinkSeparator() {
		return linkSeparator;
	}

	public JMenuItem getCopyMenuItem() {
		return jmiCopy;
	}

	public JMenuItem getHighlightMenuItem() {
		return jmiHighlight;
	}

	public JMenuItem getUnderlineMenuItem() {
		return jmiUnderline;
	}

	public JMenuItem getCrossoutMenuItem() {
		return jmiCrossout;
	}

	public JMenuItem getSquigglyMenuItem() {
		return jmiSquiggly;
	}

	public JMenuItem getReplaceTextMenuItem() {
		return jmiReplaceText;
	}

	public JMenuItem getInsertMenuItem() {
		return jmiInsert;
	}

	public JMenuItem getCreateLinkMenuItem() {
		return jmiCreateLink;
	}

	public JMenuItem getOpenLinkMenuItem() {
		return jmiOpenLink;
	}

	public JMenuItem getTextSelMenuItem() {
		return jmiTextSel;
	}
}

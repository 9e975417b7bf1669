/*
 * Records a change to one bookmark so that it can be applied and reversed. The constructor
 * snapshots the bookmark's current title, color, style and actions, and the setters then supply
 * new values; any left unset (null, or -1 for style) are ignored. redo writes the new values and
 * undo writes back the snapshot, refreshing the tree node only when the title, color or style
 * changed.
 */
package com.solvalio.pdfNotes.undo;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdfNotes.support.NotesStrings;
import com.solvalio.pdfViewer.PDFViewerBean;
import com.solvalio.pdfViewer.docs.ViewerDocument;
import com.solvalio.pdfViewer.edits.ViewerEdit;
import com.solvalio.pdfViewer.panels.b.x;

import java.awt.Color;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

public class BookmarkEdit extends ViewerEdit {
	
	private final DefaultTreeModel treeModel;
	private final x bookmark;
	private String newTitle;
	private Color newColor;
	/**
	 * -1 marks that no new style was given, so both redo and undo skip the style.
	 */
	private int newStyle = -1;
	private Vector newActions;
	
	private String oldTitle;
	private Color oldColor;
	private int oldStyle;
	private Vector oldActions;
    private PDFViewerBean viewer;

	public BookmarkEdit (DefaultTreeModel aTreeModel, x newBookmark, PDFViewerBean theViewer) {
		treeModel = aTreeModel;
		bookmark = newBookmark;
		// The old values are read here, so the edit has to be built before the bookmark itself is
		// changed.
		oldTitle = bookmark.getTitle();
		oldColor = bookmark.getTextColor();
		oldStyle = bookmark.getTextStyle();
		oldActions = bookmark.getActions();
		viewer = theViewer;
	}

	@Override
	public void redo() throws PDFException {
		boolean modified = false;
		
		// A field is applied only when a new value exists and differs from the old one. undo() uses
		// the same tests, so it restores exactly the fields this method changed.
		if (newTitle != null && !ValueUtil.equalsAsText(newTitle, oldTitle)) {
			bookmark.setTitle(newTitle);
			modified = true;
		}
		
		if (newColor != null && !newColor.equals(oldColor)) {
			bookmark.setTextColor(newColor);
			modified = true;
		}
		
		if (newStyle != -1 && newStyle != oldStyle) {
			bookmark.setTextStyle(newStyle);
			modified = true;
		}
		
		// A change to the actions alone does not set modified, so the tree node is not refreshed
		// for it.
		if (actionsChanged()) {
			bookmark.setActions(newActions);
		}
		
		if (modified) {
			treeModel.nodeChanged(bookmark);
		}
		
		// Run only when applying; undo() does not reverse it.
		if(!viewer.getDocument().containsJavaScript() && bookmark.hasJavaScript()){
			((ViewerDocument)viewer.getDocument()).setContainsJavaScript(true);
		}

	}

	@Override
	public void undo() throws PDFException {

		boolean modified = false;
		
		if (newTitle != null && !ValueUtil.equalsAsText(newTitle, oldTitle)) {
			bookmark.setTitle(oldTitle);
			modified = true;
		}
		
		if (newColor != null && !newColor.equals(oldColor)) {
			bookmark.setTextColor(oldColor);
			modified = true;
		}

		if (newStyle != -1 && newStyle != oldStyle) {
			bookmark.setTextStyle(oldStyle);
			modified = true;
		}
		
		if (actionsChanged()) {
			bookmark.setActions(oldActions);
		}
		
		if (modified) {
			treeModel.nodeChanged(bookmark);
		}
	}
	
	private boolean actionsChanged() {
	
		// The comparison is by reference and position: old [a, b] against new [a, c] differs,
		// while a new list holding the same instances in the same order does not.
		if (newActions != null) {
	
			//the actions differ if the sizes differ or any position holds a different action instance
			if (newActions.size() == oldActions.size()) {
				for (int i=0; i<newActions.size(); i++) {
					if (newActions.get(i) != oldActions.get(i)) {
						return true;
					}
				}
				return false;
			}
			return true;
		}
		return false;
	}

	public void setNewTitle(String t) {
		newTitle = t;
	}
	
	public void setNewActions(Vector a) {
		newActions = a;
	}
	
	public void setNewColor(Color aColor) {
		newColor = aColor;
	}
	
	public void setNewStyle(int i) {
		newStyle = i;
	}

	@Override
	public String getDescription() {
		return NotesStrings.INSTANCE.get("ChangeBookmark");
	}

}

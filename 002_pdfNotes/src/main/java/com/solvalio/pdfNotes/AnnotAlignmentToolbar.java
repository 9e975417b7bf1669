/*
 * Moves the second and later selected annotations so that one edge or centre lines up with the
 * first selected one, which itself stays put. Each button carries its alignment name as its action
 * command, and actionPerformed reads it back to choose the rule. stateChanged enables the buttons
 * only while more than one annotation is selected. Each moved annotation is reported to the edit
 * support for undo and to the bean as a change on its page.
 */
package com.solvalio.pdfNotes;

import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.util.ClientProperties;
import com.solvalio.pdf.view.EditSupport;
import com.solvalio.pdfNotes.support.NotesStrings;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The toolbar for the aligning the selected annotations with each other: each is moved to line up
 * with the first selected one on the same page, and each move can be undone.
 */
public class AnnotAlignmentToolbar extends JToolBar implements ChangeListener, ActionListener {
	/**
	 * Each name is the label key, the component name and the action command, so actionPerformed
	 * compares against these exact strings; any other command falls through to bottom alignment.
	 */
	private static final String[] ALIGNMENTS = { "AlignLeft", "AlignCenter", "AlignRight", "AlignTop", "AlignMiddle", "AlignBottom" };
	private PDFNotesBean bean;

	public AnnotAlignmentToolbar(PDFNotesBean bean) {
		this.bean = bean;
		setFloatable(false);
		for (int i = 0; i < ALIGNMENTS.length; i++) {
			JButton b = new JButton(NotesStrings.INSTANCE.get(ALIGNMENTS[i]));
			b.setName(ALIGNMENTS[i]);
			b.setActionCommand(ALIGNMENTS[i]);
			b.setFocusable(false);
			b.addActionListener(this);
			add(b);
		}
		bean.getPropertiesToolbarManager().addToolbar(this);
	}

	/** Aligning needs two selected annotations. */
	public void stateChanged(ChangeEvent e) {
		for (int i = 0; i < getComponentCount(); i++) {
			getComponent(i).setEnabled(bean.getAnnotationManager().getSelectedComponents().size() > 1);
		}
	}

	public void actionPerformed(ActionEvent e) {
		List selected = bean.getAnnotationManager().getSelectedComponents();
		if (selected.size() < 2) {
			return;
		}
		AnnotationComponentBase first = (AnnotationComponentBase) selected.get(0);
		Rectangle to = first.getBounds();
		String how = e.getActionCommand();
		EditSupport support = ClientProperties.getEditSupport(bean);
		for (int i = 1; i < selected.size(); i++) {
			AnnotationComponentBase comp = (AnnotationComponentBase) selected.get(i);
			// Annotations on a different page view from the first one are skipped, since their
			// bounds are in another view's coordinates.
			if (comp.getParent() != first.getParent()) {
				continue;
			}
			Rectangle old = comp.getBounds();
			Rectangle r = new Rectangle(old);
			if (how.equals("AlignLeft")) {
				r.x = to.x;
			} else if (how.equals("AlignCenter")) {
				// Integer division truncates: with to.x 100, to.width 50 and r.width 21, the
				// result is 100 + 29 / 2 = 114.
				r.x = to.x + (to.width - r.width) / 2;
			} else if (how.equals("AlignRight")) {
				r.x = to.x + to.width - r.width;
			} else if (how.equals("AlignTop")) {
				r.y = to.y;
			} else if (how.equals("AlignMiddle")) {
				r.y = to.y + (to.height - r.height) / 2;
			} else {
				r.y = to.y + to.height - r.height;
			}
			// An annotation already in place is not moved, recorded for undo or reported.
			if (r.equals(old)) {
				continue;
			}
			comp.setComponentBounds(r);
			if (support != null) {
				support.annotationReshaped(comp, old);
			}
			// Page numbers here start at 1, while the event takes p - 1, a zero-based index.
			for (int p = 1; p <= bean.getPageCount(); p++) {
				if (bean.getPageView(p) == comp.getParent()) {
					// 17: an annotation was moved
					bean.documentChanged(new DocumentEvent(bean.getDocument(), 17, p - 1, comp.getAnnotation()));
				}
			}
		}
	}
}

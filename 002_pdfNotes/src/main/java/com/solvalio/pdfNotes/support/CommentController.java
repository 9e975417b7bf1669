package com.solvalio.pdfNotes.support;

import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.panels.impl.CommentPanelImpl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Joins the comment panel to its bean: its check box hides the comments on the pages.
 */
public class CommentController {

	public CommentController(CommentPanelImpl panel, final PDFNotesBean bean) {
		panel.getjcbHideComments().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bean.setCommentComponentsVisible(!bean.getCommentPanel().getjcbHideComments().isSelected());
			}
		});
	}
}

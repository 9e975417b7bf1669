package com.solvalio.pdfNotes.panels;

import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdfViewer.panels.CommentPanel;
import com.solvalio.pdfViewer.panels.impl.CommentTree;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;

/**
 * The comment panel of the editor: the tree of the document's comments, and a check box that
 * hides them on the pages.
 */
public class CommentPanelNotes extends CommentPanel {
	private JCheckBox jcbHideComments;
	private CommentTree commentTree = new CommentTree();

	public CommentPanelNotes(String hideCommentsText) {
		jcbHideComments = new JCheckBox(hideCommentsText);
		setLayout(new BorderLayout());
		add(jcbHideComments, BorderLayout.NORTH);
		add(new JScrollPane(commentTree), BorderLayout.CENTER);
	}

	public JCheckBox getjcbHideComments() {
		return jcbHideComments;
	}

	public CommentTree getCommentTree() {
		return commentTree;
	}

	public void setDocument(IPDFDocument document) {
		commentTree.setDocument(document);
	}
}

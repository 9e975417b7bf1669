package com.solvalio.pdfViewer.panels.impl;

import com.solvalio.pdf.annotations.impl.AnnotationImpl;

import javax.swing.JTree;

/**
 * The tree of the comment panel: pages, with their annotations below them.
 */
public class CommentTree extends JTree {

	/** Shows a changed annotation of the given page. */
	public void annotationChanged(AnnotationImpl annot, int pageIndex) {
		repaint();
	}
}

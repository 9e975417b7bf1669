package com.solvalio.pdfViewer.panels.impl;

import com.solvalio.document.EditablePage;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.LinkImpl;
import com.solvalio.pdf.annotations.impl.WidgetImpl;
import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdf.util.ViewerStrings;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The tree of the comment panel: pages, with their annotations below them.
 */
public class CommentTree extends JTree {
	private DefaultMutableTreeNode root = new DefaultMutableTreeNode();

	public CommentTree() {
		setModel(new DefaultTreeModel(root));
		setRootVisible(false);
		setShowsRootHandles(true);
	}

	/**
	 * Lists the comments of each page that has any below the page: its annotations other than form
	 * fields and links.
	 */
	public void setDocument(IPDFDocument document) {
		root.removeAllChildren();
		for (int i = 0; document != null && i < document.getPageCount(); i++) {
			if (!(document.getIPage(i) instanceof EditablePage)) continue;
			DefaultMutableTreeNode pageNode = new DefaultMutableTreeNode(MessageFormat.format(ViewerStrings.INSTANCE.get("PageN"), i + 1));
			for (AnnotationImpl annot : ((EditablePage) document.getIPage(i)).getAnnotations()) {
				if (!(annot instanceof WidgetImpl) && !(annot instanceof LinkImpl)) {
					pageNode.add(new DefaultMutableTreeNode(annot, false));
				}
			}
			if (pageNode.getChildCount() > 0) root.add(pageNode);
		}
		((DefaultTreeModel) getModel()).reload();
		for (int i = 0; i < getRowCount(); i++) {
			expandRow(i);
		}
	}

	/** Shows a changed annotation of the given page. */
	public void annotationChanged(AnnotationImpl annot, int pageIndex) {
		for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() == annot) {
				((DefaultTreeModel) getModel()).nodeChanged(node);
			}
		}
	}

	/** An annotation shows as its name, its author and the time of its last change. */
	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		Object obj = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
		if (!(obj instanceof AnnotationImpl)) {
			return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
		}
		AnnotationImpl annot = (AnnotationImpl) obj;
		StringBuffer text = new StringBuffer(annot.getLabel());
		if (annot.getCreator() != null) text.append("  ").append(annot.getCreator());
		if (annot.getModifiedDate() != null) {
			text.append("  ").append(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(annot.getModifiedDate()));
		}
		return text.toString();
	}
}

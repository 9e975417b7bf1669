package com.solvalio.pdf.view;

import com.solvalio.pdf.TextSelection;
import com.solvalio.pdfViewer.PDFViewerBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Map;

/**
 * The tool that selects text on the viewer's pages with the mouse; the selection of each page is
 * kept by page index.
 */
public class TextSelectTool implements ActionListener {
	protected PDFViewerBean viewerBean;
	protected int shortcutMask;
	protected Map<Integer, TextSelection> textSelections = new Hashtable<Integer, TextSelection>();
	/** The page view under the mouse. */
	protected PageView pagePanel;

	public TextSelectTool(PDFViewerBean viewerBean) {
		this.viewerBean = viewerBean;
	}

	/** Starts selecting on the pages of the given panel. */
	public void attach(PDFViewerBean viewerBean, PageViewPanel pageViewPanel) {
		this.viewerBean = viewerBean;
	}

	public void actionPerformed(ActionEvent e) {
	}

	public boolean hasTextSelection() {
		return !textSelections.isEmpty();
	}

	public Map<Integer, TextSelection> getTextSelections() {
		return textSelections;
	}

	public boolean isValidSelection(TextSelection selection) {
		return selection != null && !selection.getPDFQuadrilaterals().isEmpty();
	}

	/** Ends the selection, which is then kept no longer. */
	public void finishSelection() {
		textSelections.clear();
	}

	/** Goes back to the hand tool. */
	public void restoreDefaultTool() {
	}

	public void pagePressed(MouseEvent e) {
	}

	public void pageReleased(MouseEvent e) {
	}

	protected void showContextMenu(MouseEvent e) {
	}

	public void pageKeyPressed(KeyEvent e) {
	}

	/** Whether annotations under the mouse keep text from being selected there. */
	public boolean blocksOverlappingAnnotations() {
		return true;
	}

	public boolean canSelectTextAt(int x, int y) {
		return pagePanel != null && pagePanel.isTextAt(x, y);
	}

	public boolean isSelectableAnnotation(Object annotation) {
		return annotation != null && blocksOverlappingAnnotations();
	}

	/** The annotation at a point of the page view under the mouse, or null. */
	public Object getAnnotationAt(int x, int y) {
		return null;
	}
}

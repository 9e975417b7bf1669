package com.solvalio.pdf.view;

import com.solvalio.pdf.TextSelection;
import com.solvalio.pdf.annotations.AnnotationComponent;
import com.solvalio.pdfViewer.PDFPageView;
import com.solvalio.pdfViewer.PDFViewerBean;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * The tool that selects text on the viewer's pages with the mouse; the selection of each page is
 * kept by page index. It runs from attach until the hand is chosen again.
 */
public class TextSelectTool implements ActionListener {
	protected PDFViewerBean viewerBean;
	protected int shortcutMask;
	protected Map<Integer, TextSelection> textSelections = new Hashtable<Integer, TextSelection>();
	/** The page view under the mouse. */
	protected PageView pagePanel;

	private boolean active = false;
	private ItemListener handListener;
	/** The page pressed on, from 0, and the character the selection starts at, -1 for none. */
	private int pageIndex = -1;
	private int anchor = -1;
	private Point pressPoint;

	public TextSelectTool(PDFViewerBean viewerBean) {
		this.viewerBean = viewerBean;
	}

	/** Starts selecting on the pages of the given panel. */
	public void attach(PDFViewerBean viewerBean, PageViewPanel pageViewPanel) {
		this.viewerBean = viewerBean;
		final AbstractButton hand = viewerBean.getSelectToolbar() == null ? null : viewerBean.getSelectToolbar().getjbHand();
		if (hand != null && handListener == null) {
			handListener = new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (hand.isSelected()) {
						active = false;
						finishSelection();
					}
				}
			};
			hand.addItemListener(handListener);
		}
		if (hand != null && hand.isSelected()) {
			// the hand is chosen again to end the tool
			viewerBean.getToolbarButtonGroup().clearSelection();
		}
		active = true;
	}

	/** Whether the mouse on the pages selects text. */
	public boolean isActive() {
		return active;
	}

	/** Copies the selected text. */
	public void actionPerformed(ActionEvent e) {
		if ("Copy".equals(e.getActionCommand())) {
			copy();
		}
	}

	private void copy() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < viewerBean.getPageCount(); i++) {
			if (textSelections.get(i) != null) {
				text.append(text.length() > 0 ? "\n" : "").append(textSelections.get(i).getText());
			}
		}
		if (text.length() > 0) {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
		}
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
		for (Integer i : textSelections.keySet()) {
			((PageView) viewerBean.getPageView(i + 1)).clearTextSelection();
		}
		textSelections.clear();
	}

	/** Goes back to the hand tool. */
	public void restoreDefaultTool() {
		if (viewerBean.getSelectToolbar() != null) {
			viewerBean.getSelectToolbar().getjbHand().setSelected(true);
		}
		active = false;
	}

	/**
	 * Finds the page view under a mouse event on the pages and makes it the page under the mouse;
	 * returns the event in its coordinates, or null off the pages.
	 */
	private MouseEvent toPage(MouseEvent e) {
		for (int i = 1; i <= viewerBean.getPageCount(); i++) {
			PageView view = (PageView) viewerBean.getPageView(i);
			if (view != null && view.getParent() != null && view.contains(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), view))) {
				pagePanel = view;
				return SwingUtilities.convertMouseEvent(e.getComponent(), e, view);
			}
		}
		return null;
	}

	/** The index of the character drawn nearest to a point of the page view, or -1 for none. */
	private int nearestChar(PDFPageView view, Point p) {
		Point2D pdf;
		try {
			pdf = view.getPageTransform().inverseTransform(p, null);
		} catch (NoninvertibleTransformException e) {
			return -1;
		}
		List<TextCollector.TextChar> chars = view.getTextChars();
		int nearest = -1;
		double best = Double.MAX_VALUE, bestHeight = 0;
		for (int i = 0; i < chars.size(); i++) {
			Point2D[] q = chars.get(i).quad;
			double d = TextSelection.toShape(q).contains(pdf) ? 0
					: pdf.distance((q[0].getX() + q[3].getX()) / 2, (q[0].getY() + q[3].getY()) / 2);
			// of text drawn across other text, such as a watermark, the smaller is taken
			if (d < best || d == 0 && best == 0 && q[0].distance(q[2]) < bestHeight) {
				best = d;
				bestHeight = q[0].distance(q[2]);
				nearest = i;
			}
		}
		return nearest;
	}

	public void pagePressed(MouseEvent e) {
		MouseEvent pe = toPage(e);
		if (pe == null) {
			return;
		}
		if (e.isPopupTrigger()) {
			showContextMenu(pe);
			return;
		}
		finishSelection();
		pageIndex = -1;
		anchor = -1;
		if (pagePanel instanceof PDFPageView) {
			for (int i = 1; i <= viewerBean.getPageCount(); i++) {
				if (viewerBean.getPageView(i) == pagePanel) {
					pageIndex = i - 1;
				}
			}
			pressPoint = pe.getPoint();
			anchor = canSelectTextAt(pressPoint.x, pressPoint.y) ? nearestChar((PDFPageView) pagePanel, pressPoint) : -1;
		}
	}

	/** Selects the text from the character pressed on to the one nearest the mouse. */
	public void pageDragged(MouseEvent e) {
		if (anchor < 0) {
			return;
		}
		PDFPageView view = (PDFPageView) viewerBean.getPageView(pageIndex + 1);
		Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), view);
		int end = nearestChar(view, p);
		if (end < 0 || p.distance(pressPoint) < 3) {
			textSelections.remove(pageIndex);
			view.clearTextSelection();
			return;
		}
		TextSelection selection = new TextSelection(view.getTextChars().subList(Math.min(anchor, end), Math.max(anchor, end) + 1));
		textSelections.put(pageIndex, selection);
		view.setTextSelection(selection.getPDFSelectionShape());
	}

	public void pageReleased(MouseEvent e) {
		pageDragged(e);
		anchor = -1;
	}

	protected void showContextMenu(MouseEvent e) {
	}

	/** Copies the selection on the menu shortcut with C; Esc ends the selection. */
	public void pageKeyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_C && (e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0) {
			copy();
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			finishSelection();
		}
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
		Component c = pagePanel == null ? null : pagePanel.getComponentAt(x, y);
		return c instanceof AnnotationComponent ? ((AnnotationComponent) c).getAnnotation() : null;
	}
}

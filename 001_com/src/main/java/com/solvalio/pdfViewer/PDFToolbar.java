package com.solvalio.pdfViewer;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * The viewer's toolbar: open, print, zoom, page navigation and rotation. It only holds the
 * controls; PDFViewerBean fills the zoom list and wires the listeners.
 */
public class PDFToolbar extends JToolBar {
	private AbstractButton jbOpen = button("Open", "Open a PDF file");
	private AbstractButton jbPrint = button("Print", "Print the document");
	private AbstractButton jbMagLess = button("-", "Zoom out");
	private JComboBox jcbMagnify = new JComboBox();
	private AbstractButton jbMagMore = button("+", "Zoom in");
	private AbstractButton jbPageFirst = button("|<", "First page");
	private AbstractButton jbPageUp = button("<", "Previous page");
	private JTextField jtfPage = new JTextField(3);
	private JTextField jtTotalPages = new JTextField() {
		// The bean sizes this field to its text; the toolbar must not stretch it.
		public Dimension getMaximumSize() {
			return getPreferredSize();
		}
	};
	private AbstractButton jbPageDown = button(">", "Next page");
	private AbstractButton jbPageLast = button(">|", "Last page");
	private AbstractButton jbRotateCCW = button("CCW", "Rotate counter-clockwise");
	private AbstractButton jbRotateCW = button("CW", "Rotate clockwise");

	public PDFToolbar() {
		setFloatable(false);
		// Typed zoom values are accepted; the bean turns a non-number into 100.
		jcbMagnify.setEditable(true);
		jtTotalPages.setEditable(false);
		jtTotalPages.setFocusable(false);

		add(jbOpen);
		add(jbPrint);
		addSeparator();
		add(jbMagLess);
		add(fixed(jcbMagnify, 70));
		add(jbMagMore);
		addSeparator();
		add(jbPageFirst);
		add(jbPageUp);
		add(fixed(jtfPage, 0));
		add(jtTotalPages);
		add(jbPageDown);
		add(jbPageLast);
		addSeparator();
		add(jbRotateCCW);
		add(jbRotateCW);
	}

	private static AbstractButton button(String label, String tip) {
		JButton b = new JButton(label);
		b.setToolTipText(tip);
		b.setFocusable(false);
		return b;
	}

	/** Keeps a field at its preferred size, so the toolbar does not stretch it. */
	private static JComponent fixed(JComponent c, int width) {
		Dimension d = c.getPreferredSize();
		if (width > 0) d.width = width;
		c.setPreferredSize(d);
		c.setMaximumSize(d);
		return c;
	}

	public JComboBox getjcbMagnify() {
		return jcbMagnify;
	}

	public JTextField getjtTotalPages() {
		return jtTotalPages;
	}

	public JTextField getjtfPage() {
		return jtfPage;
	}

	public AbstractButton getjbOpen() {
		return jbOpen;
	}

	public AbstractButton getjbPrint() {
		return jbPrint;
	}

	public AbstractButton getjbMagLess() {
		return jbMagLess;
	}

	public AbstractButton getjbMagMore() {
		return jbMagMore;
	}

	public AbstractButton getjbPageUp() {
		return jbPageUp;
	}

	public AbstractButton getjbPageDown() {
		return jbPageDown;
	}

	public AbstractButton getjbPageFirst() {
		return jbPageFirst;
	}

	public AbstractButton getjbPageLast() {
		return jbPageLast;
	}

	public AbstractButton getjbRotateCCW() {
		return jbRotateCCW;
	}

	public AbstractButton getjbRotateCW() {
		return jbRotateCW;
	}
}

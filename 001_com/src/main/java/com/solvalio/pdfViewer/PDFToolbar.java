package com.solvalio.pdfViewer;
// PLACEHOLDER skeleton, replaced before landing
import javax.swing.*;
public class PDFToolbar extends JToolBar {
	public JComboBox getjcbMagnify() { throw new UnsupportedOperationException(); }
	public JTextField getjtTotalPages() { throw new UnsupportedOperationException(); }
	public JTextField getjtfPage() { throw new UnsupportedOperationException(); }
	public AbstractButton getjbOpen() { throw new UnsupportedOperationException(); }
	public AbstractButton getjbPrint() { throw new UnsupportedOperationException(); }
	public AbstractButton getjbMagLess() { throw new UnsupportedOperationException(); }
	public AbstractButton getjbMagMore() { throw new UnsupportedOperationException(); }
	public AbstractButton getjbPageUp() { throw new UnsupportedOperationException(); }
	public AbstractButton getjbPageDown() { throw new UnsupportedOperationException(); }
	public AbstractButton getjbPageFirst() { throw new UnsupportedOperationException(); }
	public AbstractButton getjbPageLast() { throw new UnsupportedOperationException(); }
	public AbstractButton getjbRotateCCW() { throw new UnsupportedOperationException(); }
	public AbstractButton getjbRotateCW() { throw new UnsupportedOperationException(); }
}

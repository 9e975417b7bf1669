package com.solvalio.pdf.util;
// PLACEHOLDER skeleton, replaced before landing
public class AcceptAllFileFilter extends javax.swing.filechooser.FileFilter {
	public boolean accept(java.io.File f) { throw new UnsupportedOperationException(); }
	public String getDescription() { throw new UnsupportedOperationException(); }
}

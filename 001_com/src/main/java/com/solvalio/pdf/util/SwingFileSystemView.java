package com.solvalio.pdf.util;
// PLACEHOLDER skeleton, replaced before landing
public class SwingFileSystemView extends javax.swing.filechooser.FileSystemView {
	public java.io.File createNewFolder(java.io.File f) { throw new UnsupportedOperationException(); }
}

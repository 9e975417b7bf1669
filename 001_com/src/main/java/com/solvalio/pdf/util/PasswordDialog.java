package com.solvalio.pdf.util;
// PLACEHOLDER skeleton, replaced before landing
public class PasswordDialog extends javax.swing.JDialog {
	public PasswordDialog(javax.swing.JFrame owner) { super(owner, true); }
	public byte[] getPassword() { throw new UnsupportedOperationException(); }
}

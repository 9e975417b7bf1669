/*
 * Asks for a document password in a modal dialog owned by a frame. The constructor builds the
 * label, field and buttons. Because the dialog is modal, a caller's setVisible(true) blocks until
 * OK, Cancel or the close box disposes it, and then getPassword reads the result. Only the OK path
 * stores bytes, so cancelling leaves null.
 */
package com.solvalio.pdf.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Modal dialog asking for a document password. After it closes, getPassword gives the typed
 * password as bytes, or null when it was cancelled or closed.
 */
public class PasswordDialog extends JDialog {
	private JPasswordField field = new JPasswordField(20);
	private byte[] password;

	public PasswordDialog(JFrame owner) {
		super(owner, "Password", true);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ActionListener okAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// ISO-8859-1 gives one byte per character, and a character above 255 becomes '?'.
				password = new String(field.getPassword()).getBytes(StandardCharsets.ISO_8859_1);
				dispose();
			}
		};
		ok.addActionListener(okAction);
		// Pressing Enter in the field submits the same way as OK.
		field.addActionListener(okAction);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel center = new JPanel(new BorderLayout(0, 5));
		center.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		center.add(new JLabel("This document is protected. Enter the password:"), BorderLayout.NORTH);
		center.add(field, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * This is null unless OK was used, and it is not cleared if the dialog is shown again.
	 */
	public byte[] getPassword() {
		return password;
	}
}

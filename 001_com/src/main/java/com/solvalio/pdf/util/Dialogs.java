package com.solvalio.pdf.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The message dialogs of the viewer and the editor.
 */
public class Dialogs {

	/**
	 * Asks a question with the given buttons; returns the index of the one pressed, or -1 when
	 * the dialog is closed.
	 */
	public static int choose(Component parent, String message, String[] options) {
		return JOptionPane.showOptionDialog(parent, message, null, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, options[0]);
	}

	/**
	 * Asks a question with the buttons of a JOptionPane option type, such as
	 * YES_NO_CANCEL_OPTION; returns the JOptionPane answer.
	 */
	public static int confirm(Component parent, String message, int optionType) {
		return JOptionPane.showConfirmDialog(parent, message, null, optionType);
	}

	public static void showMessage(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message);
	}

	/**
	 * Shows an error; its stack trace goes to the console in debug mode.
	 */
	public static void showError(Component parent, String title, String message, Throwable t) {
		if (t != null && LicenseCheck.isDebugEnabled()) {
			t.printStackTrace();
		}
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}
}

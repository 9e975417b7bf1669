/*
 * Shows the signing dialogs with Swing option panes: confirm asks a yes-or-no question, and
 * getSigningInformation gathers the key store path, password, alias, reason and location into a
 * SigningInformation. The same call stores the save choice in saveMode and saveFile. getSaveMode
 * and getSaveFile read these two back, so they reflect only the latest getSigningInformation call.
 */
package com.solvalio.pdfNotes.signing;

import com.solvalio.pdf.SigningInformation;
import com.solvalio.pdf.util.FileDialogHelper;
import com.solvalio.pdfNotes.support.NotesStrings;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The dialog that signs a signature field: the key to sign with and where to save.
 */
public class SignDialog {
	/**
	 * -1 until a signing dialog is accepted; then 1 for saving over the document's file, 2 for
	 * saving to saveFile.
	 */
	private int saveMode = -1;
	private File saveFile;

	/** Asks whether to sign; returns the answer. */
	public boolean confirm(Window owner) {
		return JOptionPane.showConfirmDialog(owner, NotesStrings.INSTANCE.get("SignConfirm"), NotesStrings.INSTANCE.get("Sign"),
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}

	/**
	 * The key and signer chosen in the dialog, or null when it was cancelled; the document's file,
	 * or null when it has none, may be saved over.
	 */
	public SigningInformation getSigningInformation(Window owner, File file) {
		final JTextField keyStore = new JTextField(24);
		JPasswordField password = new JPasswordField();
		JTextField alias = new JTextField(), reason = new JTextField(), location = new JTextField();
		// Saving over is preselected only when there is a file; without one, the second choice is
		// preselected and the first is disabled.
		JRadioButton over = new JRadioButton(NotesStrings.INSTANCE.get("SignSaveOver"), file != null);
		JRadioButton to = new JRadioButton(NotesStrings.INSTANCE.get("SignSaveTo"), file == null);
		over.setEnabled(file != null);
		ButtonGroup group = new ButtonGroup();
		group.add(over);
		group.add(to);
		// Proposes a name beside the document: a trailing .pdf in any case is stripped and
		// _signed.pdf added, so /a/Doc.PDF becomes /a/Doc_signed.pdf; without a file the field
		// starts empty.
		JTextField target = new JTextField(file == null ? "" : file.getPath().replaceAll("(?i)\\.pdf$", "") + "_signed.pdf");

		JButton browse = new JButton(NotesStrings.INSTANCE.get("Browse"));
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Lets the user pick a p12 or pfx key store; a cancelled choice returns null and
				// leaves the field as it was.
				File chosen = FileDialogHelper.chooseSaveFile(keyStore, null, false, FileDialogHelper.OPEN, new String[] { "p12", "pfx" }, null);
				if (chosen != null) {
					keyStore.setText(chosen.getPath());
				}
			}
		});
		JPanel store = new JPanel(new BorderLayout());
		store.add(keyStore, BorderLayout.CENTER);
		store.add(browse, BorderLayout.EAST);

		// Two columns: each label sits left of its field; then the empty label leaves the cell
		// beside the save-over choice blank, and the save-to choice sits beside its path field.
		JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
		String[] labels = { "SignKeyStore", "SignPassword", "SignAlias", "SignReason", "SignLocation" };
		JComponent[] fields = { store, password, alias, reason, location };
		for (int i = 0; i < labels.length; i++) {
			panel.add(new JLabel(NotesStrings.INSTANCE.get(labels[i])));
			panel.add(fields[i]);
		}
		panel.add(over);
		panel.add(new JLabel());
		panel.add(to);
		panel.add(target);

		// Reset first, so a cancelled dialog reports -1 even after an earlier accepted one.
		saveMode = -1;
		if (JOptionPane.showConfirmDialog(owner, panel, NotesStrings.INSTANCE.get("Sign"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return null;
		}
		saveMode = over.isSelected() ? 1 : 2;
		// The path is kept even when saving over is chosen; getSaveMode tells which of the two
		// applies.
		saveFile = new File(target.getText());
		// The password is passed as the char array the password field returns.
		SigningInformation info = new SigningInformation(keyStore.getText(), password.getPassword(), alias.getText());
		info.setReason(reason.getText());
		info.setLocation(location.getText());
		return info;
	}

	/** -1 cancelled, 2 save to getSaveFile, otherwise save over the document's file. */
	public int getSaveMode() {
		return saveMode;
	}

	public File getSaveFile() {
		return saveFile;
	}
}

package com.solvalio.pdfNotes.panels.impl;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.form.SignatureField;
import com.solvalio.pdf.util.Dialogs;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.panels.SignaturePanelNotes;
import com.solvalio.pdfNotes.support.NotesStrings;
import com.solvalio.pdfViewer.panels.PanelContainer;
import com.solvalio.pdfViewer.panels.PanelSettings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The signature panel of a notes bean; its Sign button signs the field chosen in the list.
 */
public class SignaturePanelImpl extends SignaturePanelNotes {
	private PDFNotesBean bean;

	public SignaturePanelImpl(PDFNotesBean bean, PanelContainer container, PanelSettings settings) {
		this.bean = bean;
		JButton sign = new JButton(NotesStrings.INSTANCE.get("Sign"));
		sign.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				signSelected();
			}
		});
		add(sign, BorderLayout.SOUTH);
	}

	/** Signs the field chosen in the list; an error, as for no field chosen, is shown. */
	private void signSelected() {
		Object field = list.getSelectedValue();
		try {
			bean.signDocument(field instanceof SignatureField ? (SignatureField) field : null);
		} catch (PDFException e) {
			Dialogs.showError(this, NotesStrings.INSTANCE.get("Sign"), e.getMessage(), e);
		}
	}
}

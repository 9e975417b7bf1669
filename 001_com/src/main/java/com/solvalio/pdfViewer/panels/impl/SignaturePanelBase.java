/*
 * Shows a document's signature fields as a Swing list, each with its name and signing state.
 * setDocument stores the document, asks a ViewerDocument to check its signatures, then calls
 * refresh, which rebuilds the list model from the form's field list. describe turns each field
 * into the text the list's renderer shows. The check has to come before refresh, because describe
 * reports a signed field whose validity is still null as not checked.
 */
package com.solvalio.pdfViewer.panels.impl;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.form.impl.SignatureFieldImpl;
import com.solvalio.pdf.util.ViewerStrings;
import com.solvalio.pdfViewer.docs.ViewerDocument;
import com.solvalio.pdfViewer.panels.SignaturePanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The signature panel: a list of the document's signature fields and their state.
 */
public class SignaturePanelBase extends SignaturePanel {
	private IPDFDocument document;
	private DefaultListModel fields = new DefaultListModel();
	protected JList list = new JList(fields);

	public SignaturePanelBase() {
		setLayout(new BorderLayout());
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected, boolean focus) {
				// Every model entry is a SignatureFieldImpl because refresh adds nothing else, so
				// the cast holds; the renderer draws describe's text in place of the field object.
				return super.getListCellRendererComponent(l, describe((SignatureFieldImpl) value), index, selected, focus);
			}
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/** Checks the signatures of the document and lists its signature fields. */
	public void setDocument(IPDFDocument document) {
		this.document = document;
		if (document instanceof ViewerDocument) {
			// A failed check is only printed; refresh still runs, so the fields are listed with
			// whatever state they already hold.
			try {
				((ViewerDocument) document).validateSignatures();
			} catch (PDFException e) {
				System.err.println("Signatures: " + e.getMessage());
			}
		}
		refresh();
	}

	/** Lists the fields again, after the signatures were checked. */
	public void refresh() {
		fields.clear();
		// With no document or no form, the model stays empty after the clear.
		AcroForm form = document == null ? null : document.getAcroForm();
		for (int i = 0; form != null && i < form.getFieldList().size(); i++) {
			if (form.getFieldList().get(i) instanceof SignatureFieldImpl) {
				fields.addElement(form.getFieldList().get(i));
			}
		}
		repaint();
	}

	public void updateField(SignatureFieldImpl field) {
		refresh();
	}

	/** The field's name and state: unsigned, validly signed by its signer, invalid, or not checked. */
	public static String describe(SignatureFieldImpl field) {
		String state = ViewerStrings.INSTANCE.get("SignatureUnsigned");
		// The null test must come first: a signed field not yet checked has a null isValid, and
		// unboxing it in the next branch would throw.
		if (field.hasBeenSigned() && field.isValid() == null) {
			state = ViewerStrings.INSTANCE.get("SignatureNotChecked");
		} else if (field.hasBeenSigned()) {
			state = field.isValid().booleanValue() ? ViewerStrings.INSTANCE.get("SignatureValid") + " " + field.getSignerName()
					: ViewerStrings.INSTANCE.get("SignatureInvalid");
		}
		return field.getFullName() + ": " + state;
	}
}

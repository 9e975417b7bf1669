/*
 * Shows the document's attached files in a Swing list and passes each button or double-click
 * action to the handler, which does the file work. setDocument rebuilds the list from the
 * document-level files, then from file-attachment annotations. After each list change,
 * updateButtons brings the buttons in line with the selection.
 */
package com.solvalio.pdfViewer.panels.impl;

import com.solvalio.document.EditablePage;
import com.solvalio.pdf.IEmbeddedFile;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.FileAttachmentImpl;
import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdf.util.ViewerStrings;
import com.solvalio.pdfViewer.PDFViewerBean;
import com.solvalio.pdfViewer.panels.AttachmentPanel;
import com.solvalio.pdfViewer.panels.PanelContainer;
import com.solvalio.pdfViewer.panels.PanelSettings;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The attachment panel: the files attached to the document, opened, saved and deleted through
 * its handler.
 */
public class AttachmentPanelImpl extends AttachmentPanel {
	private AttachmentHandler handler;
	/**
	 * Holds AttachmentNode entries, including FileAttachmentNode for annotation files; the list
	 * views this model.
	 */
	private DefaultListModel files = new DefaultListModel();
	private JList list = new JList(files);
	private JButton jbOpen, jbSave, jbDelete, jbConvert;

	/**
	 * @param editable whether attached files may be deleted here
	 */
	public AttachmentPanelImpl(AttachmentHandler handler, boolean editable, PDFViewerBean viewer, PanelContainer container,
			PanelSettings settings) {
		this.handler = handler;
		setLayout(new BorderLayout());
		add(new JScrollPane(list), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new GridLayout(0, 1));
		jbOpen = addButton(buttons, "OpenAttachment", true);
		jbSave = addButton(buttons, "SaveAttachment", true);
		// When not editable, the delete button is still created and wired but hidden, so jbDelete
		// is never null.
		jbDelete = addButton(buttons, "DeleteAttachment", editable);
		jbConvert = addButton(buttons, "ConvertToPDF", true);
		add(buttons, BorderLayout.SOUTH);
		jbOpen.addActionListener(e -> handler.openAttachment(getSelectedFile()));
		// Passes the files of all selected entries in selection order, as a list that cannot be
		// modified.
		jbSave.addActionListener(e -> handler.saveAttachments(list.getSelectedValuesList().stream().map(n -> ((AttachmentNode) n).getEmbeddedFile()).toList()));
		// getSelectedValue gives the entry with the lowest selected index, so only that one entry
		// is handed on.
		jbDelete.addActionListener(e -> handler.deleteAttachment((AttachmentNode) list.getSelectedValue()));
		jbConvert.addActionListener(e -> handler.convertAttachmentToPdf(getSelectedFile()));
		list.addListSelectionListener(e -> updateButtons());
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && getSelectedFile() != null) {
					handler.openAttachment(getSelectedFile());
				}
			}
		});
		// The list is still empty here, so every button starts disabled.
		updateButtons();
	}

	private JButton addButton(JPanel buttons, String key, boolean visible) {
		JButton button = new JButton(ViewerStrings.INSTANCE.get(key));
		button.setVisible(visible);
		buttons.add(button);
		return button;
	}

	/** Open and delete act on one selected file, save on all selected ones. */
	private void updateButtons() {
		// Any selection enables open, save and delete. Convert also needs the handler to accept
		// the first selected file.
		IEmbeddedFile file = getSelectedFile();
		jbOpen.setEnabled(file != null);
		jbSave.setEnabled(file != null);
		jbDelete.setEnabled(file != null);
		jbConvert.setEnabled(file != null && handler.isConvertibleAttachment(file));
	}

	private IEmbeddedFile getSelectedFile() {
		AttachmentNode node = (AttachmentNode) list.getSelectedValue();
		return node == null ? null : node.getEmbeddedFile();
	}

	/**
	 * Lists the files attached to the document, then those of its file-attachment annotations;
	 * none without a document.
	 */
	public void setDocument(IPDFDocument doc) {
		files.clear();
		// A null document gives an empty vector, so the loop adds nothing.
		Vector embedded = doc == null ? new Vector() : doc.getEmbeddedFiles();
		for (int i = 0; i < embedded.size(); i++) {
			addEmbeddedFile((IEmbeddedFile) embedded.get(i));
		}
		for (int i = 0; doc != null && i < doc.getPageCount(); i++) {
			// Only editable pages are searched. Annotations without an embedded file are skipped.
			if (doc.getIPage(i) instanceof EditablePage) {
				for (AnnotationImpl annot : ((EditablePage) doc.getIPage(i)).getAnnotations()) {
					if (annot instanceof FileAttachmentImpl && ((FileAttachmentImpl) annot).getEmbeddedFile() != null) {
						// Added directly rather than through addEmbeddedFile, so the entry keeps
						// its annotation and zero-based page index.
						files.addElement(new FileAttachmentNode(((FileAttachmentImpl) annot).getEmbeddedFile(), (FileAttachmentImpl) annot, i));
					}
				}
			}
		}
		// Clearing the model can drop the selection, so the buttons are updated after the rebuild.
		updateButtons();
	}

	public void addEmbeddedFile(IEmbeddedFile file) {
		// Appended after any annotation entries that setDocument already listed.
		files.addElement(new AttachmentNode(file));
	}

	public void removeEmbeddedFile(IEmbeddedFile file) {
		for (int i = 0; i < files.size(); i++) {
			// Compares by identity and removes every entry holding that file. The i-- rechecks the
			// slot the next entry moves into: for [A,B,B], removing B deletes index 1 twice.
			if (((AttachmentNode) files.get(i)).getEmbeddedFile() == file) {
				files.remove(i--);
			}
		}
		updateButtons();
	}
}

package com.solvalio.pdfViewer.panels.impl;

import com.solvalio.pdf.IEmbeddedFile;
import com.solvalio.pdfViewer.PDFViewerBean;
import com.solvalio.pdfViewer.panels.AttachmentPanel;
import com.solvalio.pdfViewer.panels.PanelContainer;
import com.solvalio.pdfViewer.panels.PanelSettings;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The attachment panel: the files attached to the document, opened, saved and deleted through
 * its handler.
 */
public class AttachmentPanelImpl extends AttachmentPanel {
	private AttachmentHandler handler;
	private DefaultListModel files = new DefaultListModel();

	public AttachmentPanelImpl(AttachmentHandler handler, boolean editable, PDFViewerBean viewer, PanelContainer container,
			PanelSettings settings) {
		this.handler = handler;
		setLayout(new BorderLayout());
		add(new JScrollPane(new JList(files)), BorderLayout.CENTER);
	}

	public void addEmbeddedFile(IEmbeddedFile file) {
		files.addElement(file.getFileName());
	}

	public void removeEmbeddedFile(IEmbeddedFile file) {
		files.removeElement(file.getFileName());
	}
}

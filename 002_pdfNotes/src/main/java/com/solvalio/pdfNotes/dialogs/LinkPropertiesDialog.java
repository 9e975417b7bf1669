package com.solvalio.pdfNotes.dialogs;

import com.solvalio.pdf.annotations.impl.LinkImpl;
import com.solvalio.pdfViewer.PDFViewerBean;

import java.awt.Window;
import java.awt.geom.Point2D;

/**
 * The dialog of the properties of a new link: its look and where it goes.
 */
public class LinkPropertiesDialog {

	public LinkPropertiesDialog(LinkImpl link, Point2D.Double point, PDFViewerBean viewer) {
	}

	/** The web address the link opens. */
	public void setUrl(String url) {
	}

	/** Shows the dialog; returns the JOptionPane answer. */
	public int showLinkDialog(Window owner, boolean modal) {
		return -1;
	}
}

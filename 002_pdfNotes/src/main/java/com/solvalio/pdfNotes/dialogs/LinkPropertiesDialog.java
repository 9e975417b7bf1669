package com.solvalio.pdfNotes.dialogs;

import com.solvalio.pdf.annotations.impl.LinkImpl;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdfNotes.components.PropertiesForm;
import com.solvalio.pdfViewer.PDFViewerBean;

import java.awt.Window;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

/**
 * The dialog of the properties of a new link: its look and where it goes.
 */
public class LinkPropertiesDialog {
	private LinkImpl link;
	private String url = "";

	public LinkPropertiesDialog(LinkImpl link, Point2D.Double point, PDFViewerBean viewer) {
		this.link = link;
	}

	/** The web address the link opens. */
	public void setUrl(String url) {
		this.url = url;
	}

	/** Shows the border colour and width and the web address; returns the JOptionPane answer. */
	public int showLinkDialog(Window owner, boolean modal) {
		PropertiesForm form = new PropertiesForm();
		form.addColor("Color", link.getColor());
		form.addNumber("LineWidth", link.getBorderWidth(), 12);
		form.addText("Url", url);
		int result = form.show(owner, link.getLinkEditLabel());
		if (result == JOptionPane.OK_OPTION) {
			link.setColor(form.getColor("Color"));
			link.setBorderWidth(form.getNumber("LineWidth"));
			if (form.getText("Url").length() > 0) {
				// A URI action (/A) opens the address.
				PdfDictionary action = new PdfDictionary();
				action.put("S", new PdfName("URI"));
				action.put("URI", new PdfString(form.getText("Url").toCharArray()));
				link.getDictionary().put("A", action);
			}
		}
		return result;
	}
}

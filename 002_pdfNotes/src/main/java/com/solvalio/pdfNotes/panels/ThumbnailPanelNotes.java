package com.solvalio.pdfNotes.panels;

import com.solvalio.document.EditablePage;
import com.solvalio.pdf.PDFRenderHints;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfViewer.PDFPageView;
import com.solvalio.pdfViewer.panels.ThumbnailPanel;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * The thumbnail panel of the editor, whose thumbnails show the pages' annotations while comments
 * are shown.
 */
public class ThumbnailPanelNotes extends ThumbnailPanel {

	public ThumbnailPanelNotes(PDFNotesBean bean) {
		super(bean);
	}

	protected void paintPage(Graphics2D g, IPDFPage page) {
		super.paintPage(g, page);
		if (!(page instanceof EditablePage) || !PDFRenderHints.isRenderComments()) return;
		g.transform(PDFPageView.getRenderTransform(page));
		for (AnnotationImpl annot : ((EditablePage) page).getAnnotations()) {
			if (annot.isHidden() || annot.isNoView()) continue;
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, annot.getOpacity()));
			Rectangle2D r = annot.getRectangle();
			g2.translate(r.getX(), r.getMaxY());
			g2.scale(1, -1);
			annot.paint(g2);
			g2.dispose();
		}
	}
}

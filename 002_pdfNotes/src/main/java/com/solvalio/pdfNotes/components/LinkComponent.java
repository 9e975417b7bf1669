package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.LinkImpl;
import com.solvalio.pdf.util.ClientProperties;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfViewer.PDFPageView;
import java.awt.geom.Point2D;

/**
 * The component that shows and edits a link on its page.
 */
public class LinkComponent extends AnnotationComponentBase implements EditComponent {
	private PDFNotesBean bean;

	public LinkComponent(LinkImpl annot, Point2D point, PDFNotesBean bean) {
		super(annot);
		this.bean = bean;
	}

	/**
	 * Outside object select mode the mouse over the link's action goes to the page, whose click
	 * runs the action.
	 */
	public boolean contains(int x, int y) {
		return super.contains(x, y) && (ClientProperties.isObjectSelect(bean) || ((PDFPageView) getParent()).getActionAt(getX() + x, getY() + y) == null);
	}
}

package com.solvalio.pdf.dom;

import com.solvalio.pdfViewer.engine.ViewerPage;

/**
 * A page of an IPDFDocument. The display box is the part of the page that is shown (the crop
 * box), in PDF units and before the page's rotation.
 */
public interface IPDFPage extends ViewerPage {

	public double getDisplayX();

	public double getDisplayY();

	public double getDisplayWidth();

	public double getDisplayHeight();

	/** The page's /Rotate in degrees: 0, 90, 180 or 270. */
	public int getPageRotation();
}

/*
 * Holds the fallback media box, crop box, resources and rotation that a page uses when its own
 * dictionary lacks them.
 */
package com.solvalio.pdfProcess.pageInfo;

import com.solvalio.pdf.objects.PdfDictionary;

import java.awt.geom.Rectangle2D;

public class PageDefaults {
	public PdfDictionary resources;
	/**
	 * When null, a page without a MediaBox keeps none.
	 */
	public Rectangle2D mediaBox;
	/**
	 * When null, a missing crop box is copied from the page's media box.
	 */
	public Rectangle2D cropBox;
	/**
	 * Zero adds no Rotate entry to the page.
	 */
	public int rotate;
}

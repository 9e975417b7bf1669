package com.solvalio.document;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.form.SignatureField;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdfProcess.PDFPage;
import com.solvalio.pdfProcess.pageInfo.PageDefaults;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * A page of an EditableDocument, drawn by the writing API's page renderer, turned by its /Rotate
 * and cut to its crop box.
 */
public class EditablePage extends PDFPage implements IPDFPage {
	/** Whether the page tells of its annotations' changes. */
	boolean eventsEnabled = true;

	EditablePage(EditableDocument document, double width, double height, Hashtable objects, PdfReference font) throws PDFException {
		super(document, width, height, objects, font);
	}

	EditablePage(EditableDocument document, PdfDictionary pageDict, PageDefaults defaults, Hashtable objects, PdfReference font)
			throws PDFException {
		super(document, pageDict, defaults, objects, font);
	}

	/** The shown part of the page: the crop box within the media box. */
	private Rectangle2D getDisplayBox() {
		return cropBox == null ? mediaBox : mediaBox.createIntersection(cropBox);
	}

	public double getDisplayX() {
		return getDisplayBox().getX();
	}

	public double getDisplayY() {
		return getDisplayBox().getY();
	}

	public double getDisplayWidth() {
		return getDisplayBox().getWidth();
	}

	public double getDisplayHeight() {
		return getDisplayBox().getHeight();
	}

	/** The /Rotate in degrees, 0 to 270. */
	public int getPageRotation() {
		return (ValueUtil.toInt(pageDict.get("Rotate")) % 360 + 360) % 360 / 90 * 90;
	}

	public Rectangle2D getMediaBox() {
		return super.getMediaBox();
	}

	public double getWidth() {
		return getPageRotation() % 180 == 0 ? getDisplayWidth() : getDisplayHeight();
	}

	public double getHeight() {
		return getPageRotation() % 180 == 0 ? getDisplayHeight() : getDisplayWidth();
	}

	public void paint(Graphics2D g) {
		render(g);
	}

	/**
	 * Draws the page turned by its rotation, with the top left of the crop box at the origin. The
	 * page renderer puts PDF's y at the media box height less y.
	 */
	public void render(Graphics2D g) {
		Graphics2D g2 = (Graphics2D) g.create();
		Rectangle2D box = getDisplayBox();
		double w = box.getWidth(), h = box.getHeight();
		int r = getPageRotation() / 90;
		if (r == 1) {
			g2.translate(h, 0);
		} else if (r == 2) {
			g2.translate(w, h);
		} else if (r == 3) {
			g2.translate(0, w);
		}
		g2.rotate(r * Math.PI / 2);
		g2.clip(new Rectangle2D.Double(0, 0, w, h));
		g2.translate(-box.getX(), -(mediaBox.getHeight() - box.getMaxY()));
		try {
			super.render(g2);
		} catch (PDFException e) {
			System.err.println("Page content: " + e.getMessage());
		}
		g2.dispose();
	}

	public void addAnnotation(Annotation annot) {
	}

	public void removeAnnotation(Annotation annot) {
	}

	public SignatureField addSignatureField(String name, Rectangle2D bounds) {
		return null;
	}
}

/*
 * Builds a page's geometry from its dictionary, taking resources, media box, crop box and rotation
 * from the parent tree when the page lacks them. The visible box is the media box cut by the crop
 * box. Rotation is kept as a count of quarter turns from 0 to 3, so getWidth and getHeight swap
 * the sides for odd counts. paint and render both go through draw, which applies the cached
 * operators to a fresh state each time.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdfViewer.operators.GraphicsState;
import com.solvalio.pdfViewer.operators.Operator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * One page of a document as the viewer draws it. The content streams are interpreted on the first
 * draw and the operator list is kept for later draws. The page is drawn with its top-left corner
 * at the origin, in points, turned by its /Rotate.
 */
public class PdfPage implements IPDFPage {
	private static final String RESOURCES_KEY = "resources";
	private static final String MEDIABOX_KEY = "mediabox";
	private static final String CROPBOX_KEY = "cropbox";
	private static final String ROTATE_KEY = "rotate";
	private static final String CONTENTS_KEY = "contents";

	private PdfDictionary pageDict;
	private PdfDictionary resources;
	private Hashtable xref;
	private Rectangle2D box;
	private int rotation;
	private Vector operators;

	public PdfPage(PageTree parent, PdfReference pageRef, Hashtable xref) throws PDFException {
		this.xref = xref;
		pageDict = (PdfDictionary) PdfObjects.resolveReference(pageRef, xref);

		resources = (PdfDictionary) PdfObjects.resolveReference(pageDict.get(RESOURCES_KEY), xref);
		if (resources == null)
			resources = parent.getResources();

		Rectangle2D mediaBox = ValueUtil.getRectangle(pageDict, MEDIABOX_KEY);
		if (mediaBox == null)
			mediaBox = parent.getMediaBox();
		if (mediaBox == null)
			mediaBox = new Rectangle2D.Double(0, 0, 612, 792);

		Rectangle2D cropBox = ValueUtil.getRectangle(pageDict, CROPBOX_KEY);
		if (cropBox == null)
			cropBox = parent.getCropBox();
		box = cropBox == null ? mediaBox : mediaBox.createIntersection(cropBox);

		rotation = pageDict.get(ROTATE_KEY) == null ? parent.getRotation() : ValueUtil.toInt(pageDict.get(ROTATE_KEY));
		// Reduces any angle to a quarter-turn count: -90 gives (-90 % 360 + 360) % 360 = 270, and
		// 270 / 90 = 3.
		rotation = (rotation % 360 + 360) % 360 / 90;
	}

	public double getWidth() {
		return rotation % 2 == 0 ? box.getWidth() : box.getHeight();
	}

	public double getHeight() {
		return rotation % 2 == 0 ? box.getHeight() : box.getWidth();
	}

	public double getDisplayX() {
		return box.getX();
	}

	public double getDisplayY() {
		return box.getY();
	}

	public double getDisplayWidth() {
		return box.getWidth();
	}

	public double getDisplayHeight() {
		return box.getHeight();
	}

	public int getPageRotation() {
		return rotation * 90;
	}

	public void paint(Graphics2D g) {
		draw(g);
	}

	public void render(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		draw(g);
	}

	private void draw(Graphics2D graphics) {
		// Works on a copy so that the translate, rotate and clip below leave the caller's
		// Graphics2D unchanged; the copy is disposed at the end.
		Graphics2D g = (Graphics2D) graphics.create();
		double w = box.getWidth(), h = box.getHeight();
		// Each translate brings the rotated box back into positive space. A quarter turn maps the
		// box's y range to x from -h to 0 and its width to y from 0 to w, so shifting by h first
		// places it at 0..h by 0..w.
		if (rotation == 1) {
			g.translate(h, 0);
		} else if (rotation == 2) {
			g.translate(w, h);
		} else if (rotation == 3) {
			g.translate(0, w);
		}
		g.rotate(rotation * Math.PI / 2);
		g.clip(new Rectangle2D.Double(0, 0, w, h));
		g.setColor(Color.white);
		g.fill(new Rectangle2D.Double(0, 0, w, h));
		g.translate(-box.getX(), 0);

		g.setColor(Color.black);
		Vector items = getOperators();
		// GraphicsState is given the box height, and the stack starts with that base state. Both
		// are rebuilt on every draw, so nothing carries over from one draw to the next.
		GraphicsState state = new GraphicsState((float) h);
		Stack stack = new Stack();
		stack.push(state);
		for (int i = 0; i < items.size(); i++) {
			((Operator) items.elementAt(i)).apply(state, stack, g);
		}
		g.dispose();
	}

	/**
	 * Interprets the content streams once. A page whose content fails keeps the operators read
	 * before the failure.
	 */
	private synchronized Vector getOperators() {
		// The first caller interprets the streams while other callers wait on the lock. operators
		// is assigned before parsing, so a failed parse leaves the partial list cached and it is
		// never retried.
		if (operators == null) {
			operators = new Vector();
			try {
				PdfObject contents = PdfObjects.resolveReference(pageDict.get(CONTENTS_KEY), xref);
				Vector streams = new Vector();
				// /Contents is either one stream or an array of references, resolved in order; a
				// missing entry passes no streams at all.
				if (contents instanceof WritableArray) {
					WritableArray list = (WritableArray) contents;
					for (int i = 0; i < list.size(); i++)
						streams.addElement(PdfObjects.resolveReference(list.get(i), xref));
				} else if (contents != null) {
					streams.addElement(contents);
				}
				new ContentInterpreter((float) box.getMaxY(), resources, xref).processStreams(operators, streams);
			} catch (PDFException e) {
				System.err.println("Page content: " + e.getMessage());
			}
		}
		return operators;
	}
}

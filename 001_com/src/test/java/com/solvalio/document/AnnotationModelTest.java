/*
 * Tests the annotation model through EditableDocument: reshaping maps points from the old
 * rectangle to the new one, vertices are measured, and annotations passed through saveAndLoad come
 * back with their data and an appearance form. twoLines draws known text whose extracted
 * characters feed the selection and markup tests. inkSize rasterizes an annotation to measure what
 * it draws.
 */
package com.solvalio.document;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvalio.pdf.TextSelection;
import com.solvalio.pdf.annotations.Vertices;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.CalloutImpl;
import com.solvalio.pdf.annotations.impl.FreeTextImpl;
import com.solvalio.pdf.annotations.impl.InkImpl;
import com.solvalio.pdf.annotations.impl.LineImpl;
import com.solvalio.pdf.annotations.impl.PolygonImpl;
import com.solvalio.pdf.annotations.impl.RubberStampImpl;
import com.solvalio.pdf.annotations.impl.SquareImpl;
import com.solvalio.pdf.annotations.impl.TextMarkupAnnotationImpl;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdf.view.TextCollector;
import com.solvalio.pdfViewer.PDFPageView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The rules of the annotation model: geometry, measures, appearance streams and reading back. */
class AnnotationModelTest {

	/**
	 * Writes the document to memory and parses it back, so the assertions on the result see only
	 * what was saved.
	 */
	static EditableDocument saveAndLoad(EditableDocument doc) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.saveToStream(out);
		return new EditableDocument(new ByteArrayInputStream(out.toByteArray()), null);
	}

	@Test
	void reshapingMovesAndScalesTheAnnotationsPoints() throws Exception {
		DocumentContext ctx = (DocumentContext) new EditableDocument().getContext();
		LineImpl line = new LineImpl(null, 0, 0, 0, 0, null, ctx);
		line.setCoordinates(10, 30, 10, 20);
		line.setRectangle(new Rectangle2D.Double(10, 10, 20, 10));
		// The old rectangle spans x 10 to 30 and y 10 to 20, the new one x 100 to 140 and y 100 to
		// 110, so x scales by 2 and y by 1: x 30 maps to 100 + (30 - 10) * 2 = 140.
		line.reshape(new Rectangle2D.Double(100, 100, 40, 10));
		assertArrayEquals(new double[] { 100, 100, 140, 110 }, new double[] { line.getX1(), line.getY1(), line.getX2(), line.getY2() }, 1e-9);
		PolygonImpl polygon = new PolygonImpl(null, null, ctx);
		polygon.getVertices().addVertex(new Point2D.Double(0, 0));
		polygon.getVertices().addVertex(new Point2D.Double(10, 0));
		polygon.getVertices().addVertex(new Point2D.Double(10, 10));
		polygon.setRectangle(new Rectangle2D.Double(0, 0, 10, 10));
		// Both sides double from 10 to 20, so vertex (10,10) maps to 50 + 10 * 2 = 70 each way.
		polygon.reshape(new Rectangle2D.Double(50, 50, 20, 20));
		assertEquals(new Point2D.Double(70, 70), polygon.getVertices().getVertex(2));
	}

	@Test
	void verticesMeasureLengthAndArea() {
		Vertices square = new Vertices(new double[] { 0, 0, 72, 0, 72, 72, 0, 72 });
		// Open, the outline has three 72-point sides, 216; closed adds the side back to the start,
		// 288.
		assertEquals(216, square.getLength(false), 1e-9);
		assertEquals(288, square.getLength(true), 1e-9);
		assertEquals(72 * 72, square.getArea(), 1e-9);
		assertEquals(new Rectangle2D.Double(0, 0, 72, 72), square.getBounds());
	}

	@Test
	void savedAnnotationsHaveAFormOverTheirRectangleAndReadBack() throws Exception {
		EditableDocument doc = new EditableDocument();
		doc.addBlankPage(612, 792);
		DocumentContext ctx = (DocumentContext) doc.getContext();
		SquareImpl square = new SquareImpl(null, ctx);
		square.setColor(Color.red);
		square.setBounds(100, 500, 100, 50);
		InkImpl ink = new InkImpl(null, ctx);
		ink.setColor(Color.blue);
		ink.getGestures().addGesture(new Vertices(new double[] { 10, 10, 20, 30 }));
		ink.revalidateRectangle();
		CalloutImpl callout = new CalloutImpl("Look here", ctx);
		callout.setCallout(new Rectangle2D.Double(300, 300, 150, 40), new Point2D.Double(250, 200));
		doc.getEditablePage(0).addAnnotation(square);
		doc.getEditablePage(0).addAnnotation(ink);
		doc.getEditablePage(0).addAnnotation(callout);

		EditableDocument back = saveAndLoad(doc);
		EditablePage page = back.getEditablePage(0);
		assertEquals(3, page.getAnnotations().size());
		AnnotationImpl s = page.getAnnotations().get(0);
		assertEquals(new Rectangle2D.Double(100, 500, 100, 50), s.getRectangle());
		assertEquals(Color.red, s.getColor());
		PdfDictionary ap = (PdfDictionary) s.getDictionary().get("AP");
		// /AP /N may be an indirect reference, so it is resolved through the loaded document's
		// object table.
		WritableStream form = (WritableStream) PdfObjects.resolveReference(ap.get("N"), back.objectTable());
		assertEquals(new Rectangle2D.Double(100, 500, 100, 50), ValueUtil.getRectangle(form, "BBox"));
		String content = new String(form.decode(), StandardCharsets.ISO_8859_1);
		// 1 0 0 RG is the PDF operator that sets the stroke colour to red.
		assertTrue(content.contains("1 0 0 RG"), content);
		assertEquals(new Point2D.Double(20, 30), ((InkImpl) page.getAnnotations().get(1)).getGestures().getGesture(0).getVertex(1));
		CalloutImpl c = (CalloutImpl) page.getAnnotations().get(2);
		assertEquals("Look here", c.getContents());
		// The callout box spans 300 to 450 by 300 to 340 and its line ends at (250,200); the
		// rectangle must cover both, with (449,339) just inside the box's far corner.
		assertTrue(c.getRectangle().contains(250, 200) && c.getRectangle().contains(449, 339));
		// an annotation read keeps its appearance until it changes
		assertFalse(s.needsAppearance());
		// After reshape, revalidate must mark the appearance that was read as stale.
		s.reshape(new Rectangle2D.Double(0, 0, 10, 10));
		s.revalidate();
		assertTrue(s.needsAppearance());
	}

	/** A page with "ab cd" on a line at baseline 692 and "ef" on the next, in 20 point type. */
	static EditableDocument twoLines() throws Exception {
		EditableDocument doc = new EditableDocument();
		doc.addBlankPage(612, 792);
		Graphics2D g = doc.getEditablePage(0).createGraphics();
		g.setFont(new Font("SansSerif", Font.PLAIN, 20));
		// Java y values 100 and 130 count down from the top of the 792-point page, giving
		// baselines 692 and 662.
		g.drawString("ab cd", 72, 100);
		g.drawString("ef", 72, 130);
		return doc;
	}

	@Test
	void drawnCharactersGiveASelectionOneQuadrilateralAndLineOfTextPerLine() throws Exception {
		EditablePage page = twoLines().getEditablePage(0);
		Vector<TextCollector.TextChar> chars = TextCollector.collect(page, PDFPageView.getRenderTransform(page).createInverse());
		// the demo watermark is drawn after them
		TextSelection all = new TextSelection(chars.subList(0, 7));
		// Indices 0 to 6 are a, b, space, c, d, e, f; the break between the lines comes back as a
		// newline.
		assertEquals("ab cd\nef", all.getText());
		assertEquals(2, all.getPDFQuadrilaterals().size());
		Point2D[] first = all.getPDFQuadrilaterals().get(0), second = all.getPDFQuadrilaterals().get(1);
		// upper left, upper right, lower left, lower right, around the glyphs above and below the baseline
		assertEquals(72, first[0].getX(), 0.5);
		// With the first baseline at 692, the box reaches 16 points above it, 708, and 4 below,
		// 688; the second line's top is 662 + 16 = 678.
		assertEquals(708, first[0].getY(), 0.5);
		assertEquals(688, first[2].getY(), 0.5);
		// The first line's right edge lies past the second's, since "ab cd" is longer than "ef",
		// yet short of 140.
		assertTrue(first[1].getX() > second[1].getX() && first[1].getX() < 140);
		assertEquals(678, second[0].getY(), 0.5);
		assertEquals("cd", new TextSelection(chars.subList(3, 5)).getText());
	}

	@Test
	void markupsKeepTheirQuadrilateralsAndStampsShowTheirName() throws Exception {
		EditableDocument doc = twoLines();
		EditablePage page = doc.getEditablePage(0);
		DocumentContext ctx = (DocumentContext) doc.getContext();
		// Characters 0 and 1, "ab", give one quadrilateral.
		List<Point2D[]> quads = new TextSelection(TextCollector.collect(page, PDFPageView.getRenderTransform(page).createInverse()).subList(0, 2))
				.getPDFQuadrilaterals();
		TextMarkupAnnotationImpl highlight = new TextMarkupAnnotationImpl(null, quads, "Highlight", "", ctx);
		highlight.setColor(Color.yellow);
		assertEquals("ab", highlight.getText(page));
		// The highlight's rectangle must enclose the quadrilateral's upper left and lower right
		// corners.
		assertTrue(highlight.getRectangle().contains(quads.get(0)[0]) && highlight.getRectangle().contains(quads.get(0)[3]));
		RubberStampImpl stamp = new RubberStampImpl("NotApproved", ctx);
		stamp.setColor(Color.red);
		stamp.setBounds(100, 100, 150, 40);
		page.addAnnotation(highlight);
		page.addAnnotation(stamp);

		EditableDocument backDoc = saveAndLoad(doc);
		EditablePage back = backDoc.getEditablePage(0);
		TextMarkupAnnotationImpl h = (TextMarkupAnnotationImpl) back.getAnnotations().get(0);
		assertEquals("ab", h.getText(back));
		PdfDictionary ap = (PdfDictionary) h.getDictionary().get("AP");
		WritableStream form = (WritableStream) PdfObjects.resolveReference(ap.get("N"), backDoc.objectTable());
		// the highlight multiplies its colour with the text under it
		assertTrue(new String(form.decode(), StandardCharsets.ISO_8859_1).startsWith("/GS gs"));
		PdfDictionary states = (PdfDictionary) ((PdfDictionary) form.get("Resources")).get("ExtGState");
		assertEquals("Multiply", ((PdfName) ((PdfDictionary) states.get("GS")).get("BM")).getName());
		ap = (PdfDictionary) back.getAnnotations().get(1).getDictionary().get("AP");
		form = (WritableStream) PdfObjects.resolveReference(ap.get("N"), backDoc.objectTable());
		// The NotApproved stamp draws its name as the uppercase string NOT APPROVED.
		assertTrue(new String(form.decode(), StandardCharsets.ISO_8859_1).contains("(NOT APPROVED)"));
	}

	@Test
	void textTurnsWithItsRotation() throws Exception {
		FreeTextImpl text = new FreeTextImpl("WWWWWWWW", (DocumentContext) new EditableDocument().getContext());
		text.setBounds(0, 0, 200, 200);
		int[] upright = inkSize(text), turned;
		text.setTextRotation(90);
		turned = inkSize(text);
		// Upright, eight W's are wider than tall; turned 90 degrees, the ink must be taller than
		// wide.
		assertTrue(upright[0] > upright[1] && turned[1] > turned[0]);
	}

	@Test
	void textStyleIsReadFromAndWrittenToTheDefaultAppearance() throws Exception {
		FreeTextImpl text = new FreeTextImpl("WWWW", (DocumentContext) new EditableDocument().getContext());
		assertEquals("Helvetica", text.getFontName());
		assertEquals(12, text.getFontSize());
		assertEquals(Color.black, text.getTextColor());
		text.setBounds(0, 0, 200, 200);
		int small = inkSize(text)[0];
		text.setTextStyle("Courier", 24, Color.blue);
		// The font name is written as the resource name Cour, the size before Tf, and blue as the
		// fill operands 0 0 1 before rg.
		assertEquals("/Cour 24.0 Tf 0.0 0.0 1.0 rg", ((PdfString) text.getDictionary().get("DA")).getValue());
		assertEquals("Courier", text.getFontName());
		assertEquals(24, text.getFontSize());
		assertEquals(Color.blue, text.getTextColor());
		// The colour goes back to black because inkSize counts only pure black pixels; blue text
		// would measure as nothing.
		text.setTextStyle("Times-Roman", 24, Color.black);
		assertTrue(inkSize(text)[0] > small);
	}

	/** The width and height of what the annotation draws. */
	static int[] inkSize(AnnotationImpl annot) {
		// The image is 200 pixels square, so only the part of the annotation inside (0,0) to
		// (200,200) is measured.
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 200);
		annot.paint(g);
		// The bounds start inverted so the first black pixel sets them; with no black pixel at
		// all, the result is -200 by -200.
		int minX = 200, minY = 200, maxX = 0, maxY = 0;
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				if (img.getRGB(x, y) == 0xff000000) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
		// These are differences of pixel indices: ink from column 10 to 50 gives a width of 40,
		// and a single pixel gives 0.
		return new int[] { maxX - minX, maxY - minY };
	}
}

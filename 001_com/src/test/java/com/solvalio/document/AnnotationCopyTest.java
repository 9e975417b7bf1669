/*
 * Checks that copying an annotation detaches it from its page and its dictionary, and that the
 * font table resolves a standard font and returns null for an unknown name.
 */
package com.solvalio.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.solvalio.pdf.annotations.impl.PolygonImpl;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.resources.impl.Fonts;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

/** Copies of annotations for the clipboard, and the fonts pasted text is measured with. */
class AnnotationCopyTest {

	@Test
	void aCopyIsOnNoPageAndMovesApartFromItsOriginal() throws Exception {
		EditableDocument doc = new EditableDocument();
		doc.addBlankPage(612, 792);
		PolygonImpl polygon = new PolygonImpl(null, null, (DocumentContext) doc.getContext());
		polygon.getVertices().addVertex(new Point2D.Double(0, 0));
		polygon.getVertices().addVertex(new Point2D.Double(10, 10));
		polygon.setRectangle(new Rectangle2D.Double(0, 0, 10, 10));
		doc.getEditablePage(0).addAnnotation(polygon);
		// The polygon is placed on a page first, so the copy's null page shows that the copy is
		// not attached.
		PolygonImpl copy = (PolygonImpl) polygon.copy();
		assertNull(copy.getPage());
		assertNotSame(polygon.getDictionary(), copy.getDictionary());
		// Moving the copy's rectangle from (0,0) to (100,100) at the same size shifts vertex
		// (10,10) by 100 each way; the original's vertex, its rectangle and the page's single
		// annotation must stay as they were.
		copy.reshape(new Rectangle2D.Double(100, 100, 10, 10));
		assertEquals(new Point2D.Double(110, 110), copy.getVertices().getVertex(1));
		assertEquals(new Point2D.Double(10, 10), polygon.getVertices().getVertex(1));
		assertEquals(new Rectangle2D.Double(0, 0, 10, 10), polygon.getRectangle());
		assertEquals(1, doc.getEditablePage(0).getAnnotations().size());
	}

	@Test
	void standardFontsAreMeasuredAtTheirSizeAndOthersAreNotFound() {
		Fonts fonts = new Fonts();
		assertEquals(24, fonts.findFont(null, "Helvetica", false, false).getFontMetrics(24.0, new AffineTransform(), null).getFont().getSize());
		assertNull(fonts.findFont(null, "NoSuchFont", false, false));
	}
}

/*
 * Checks that a page's transparency lets only its backdrop show through: content drawn into the
 * page stays solid when the page is rendered.
 */
package com.solvalio.pdfNotes.page;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solvalio.document.EditableDocument;
import com.solvalio.pdf.view.RenderContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** A page drawn over a checkerboard and a coloured backdrop. */
class CheckerPageTest {
	@Test
	void onlyTheBackdropIsSeeThroughNotThePageContent() throws Exception {
		CheckerPage page = new CheckerPage(new EditableDocument(), 200, 100);
		page.createGraphics().fillRect(10, 10, 50, 50);
		page.setBackground(Color.red);
		page.setTransparency(50);
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		page.draw(new RenderContext(g), false, false);
		g.dispose();
		// (30,30) lies inside the 50x50 rectangle filled at (10,10), so it must keep the content's
		// black, not a blend with the red backdrop at transparency 50.
		assertEquals(Color.black.getRGB(), img.getRGB(30, 30));
	}
}

/*
 * Renders one-page documents through PdfDocumentTest.render and checks pixel colors. One test
 * checks that a clip set inside a form XObject ends with the form. The other checks that content
 * cut off inside inline-image parameters still draws what came before, within a time limit.
 */
package com.solvalio.pdfViewer.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.solvalio.pdf.PdfTestFiles;

import java.awt.image.BufferedImage;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/** Page content as the viewer interprets and draws it. */
class ContentInterpreterTest {

	@Test
	void aClipInsideAFormEndsWithTheForm() throws Exception {
		// The form clips to page (0,0)-(10,10), so its red fill shows only there: image (5, 95) is
		// page (5, 5). Image (20, 80) is page (20, 20), outside the clip, so it stays white. The
		// green square drawn after Do must be unclipped, so image (120, 70), page (120, 30), is
		// green.
		BufferedImage img = PdfDocumentTest.render("/XObject << /Fm1 5 0 R >>", "/Fm1 Do 0 1 0 rg 100 10 50 50 re f",
				PdfTestFiles.stream("/Type /XObject /Subtype /Form /BBox [0 0 40 30]", "0 0 10 10 re W n 1 0 0 rg 0 0 40 30 re f"));
		assertEquals(0xFF0000, img.getRGB(5, 95) & 0xFFFFFF);
		assertEquals(0xFFFFFF, img.getRGB(20, 80) & 0xFFFFFF);
		assertEquals(0x00FF00, img.getRGB(120, 70) & 0xFFFFFF);
	}

	@Test
	void contentEndingInInlineImageParametersKeepsWhatCameBefore() {
		// The preemptive timeout turns a hang on the unfinished BI into a failure instead of a
		// blocked run.
		BufferedImage img = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> PdfDocumentTest.render("", "0 0 1 rg 10 10 30 20 re f BI /W 2 /H 2"));
		assertEquals(0x0000FF, img.getRGB(20, 80) & 0xFFFFFF);
	}
}

/*
 * Builds a new one-page PDF by drawing on its page through a Graphics2D, then appends a loaded PDF
 * and saves the result. The arguments give the input, the output and an optional password.
 */
package examples;

import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdfProcess.PDFDocument;
import com.solvalio.pdfProcess.PDFPage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

/**
 * Creates a document, draws text, shapes and an image on its page, appends the pages of the PDF
 * named on the command line and saves the result.
 * Usage: WriterExample input.pdf output.pdf [password]
 */
public class WriterExample {
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: WriterExample input.pdf output.pdf [password]");
			System.exit(2);
		}
		final String password = args.length > 2 ? args[2] : "";

		PDFDocument doc = PDFDocument.createBlankDocument();
		// 612 by 792 points is US Letter size, 8.5 by 11 inches at 72 points per inch.
		PDFPage page = doc.appendNewPage(612, 792);
		Graphics2D g = page.createGraphics();

		g.setFont(new Font("Serif", Font.BOLD, 28));
		g.drawString("Written with PDFGraphics", 72, 90);
		g.setFont(new Font("Monospaced", Font.PLAIN, 14));
		g.drawString("Courier text (with brackets) and a backslash \\", 72, 120);

		g.setColor(new Color(0, 90, 200));
		g.fillRect(72, 150, 200, 100);
		g.setColor(Color.red);
		g.setStroke(new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.draw(new Ellipse2D.Double(300, 150, 200, 100));

		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		// Each pixel's red is x*4 and its green y*4, at most 63*4 = 252, so neither spills into
		// the next byte; blue stays fixed at 128, giving a gradient across the square.
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				img.setRGB(x, y, (x * 4) << 16 | (y * 4) << 8 | 128);
		g.drawImage(img, 72, 280, 128, 128, null);

		// The -20 degree rotation turns about (400, 350) and affects only what is drawn after it,
		// here the last string.
		g.rotate(Math.toRadians(-20), 400, 350);
		g.setColor(Color.darkGray);
		g.setFont(new Font("SansSerif", Font.ITALIC, 20));
		g.drawString("turned text", 320, 350);
		g.dispose();

		PDFDocument other = PDFDocument.loadDocument(args[0], new IPasswordHandler() {
			public byte[] getPassword() {
				return password.getBytes();
			}
		});
		// The loaded pages come after the drawn page, which stays page one.
		doc.appendDocument(other);
		doc.saveDocument(args[1]);
		// in demo mode the save writes at most 10 pages
		int saved = PDFDocument.isLicensed() ? doc.getPageCount() : Math.min(10, doc.getPageCount());
		System.out.println(PDFDocument.getVersion() + ": saved " + saved + " pages to " + args[1]);
	}
}

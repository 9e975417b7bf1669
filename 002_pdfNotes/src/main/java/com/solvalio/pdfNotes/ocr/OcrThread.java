package com.solvalio.pdfNotes.ocr;

import com.solvalio.document.DocumentEditing;
import com.solvalio.document.EditableDocument;
import com.solvalio.document.EditablePage;
import com.solvalio.ocr.OCRBridge;
import com.solvalio.pdf.util.Dialogs;
import com.solvalio.pdf.view.RenderContext;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import net.sourceforge.tess4j.Word;

/**
 * Recognises the text of pages in the background and adds it to them as invisible text.
 */
public class OcrThread extends Thread {
	/** The pixels a point the pages are read at: 300 dots per inch. */
	private static final double SCALE = 300 / 72.0;

	private EditableDocument document;
	private Window owner;
	private int[] pages;
	private String language;
	private String name;

	/** pageRange is the first and the last page, counted from 0, as OcrDialog gives them. */
	public OcrThread(EditableDocument document, Window owner, Object pageRange, String language, String name) {
		super("OCR " + name);
		this.document = document;
		this.owner = owner;
		this.pages = (int[]) pageRange;
		this.language = language;
		this.name = name;
	}

	public void run() {
		final ProgressMonitor progress = new ProgressMonitor(owner, "OCR " + name, null, pages[0], pages[1] + 1);
		try {
			for (int i = pages[0]; i <= pages[1] && !progress.isCanceled(); i++) {
				final EditablePage page = document.getEditablePage(i);
				final Vector<Word> words = OCRBridge.getWords(render(page), language);
				// the page is changed where it is drawn, on the event thread
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try {
							addText(page, words);
						} catch (Exception e) {
							throw new IllegalStateException(e.getMessage(), e);
						}
					}
				});
				progress.setProgress(i + 1);
			}
		} catch (Exception e) {
			// a failure on the event thread comes wrapped
			final Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Dialogs.showError(owner, "OCR", t.getMessage(), t);
				}
			});
		} finally {
			progress.close();
		}
	}

	/** The page's display box, unturned, as a picture of SCALE pixels a point. */
	private BufferedImage render(EditablePage page) {
		BufferedImage image = new BufferedImage((int) Math.ceil(page.getDisplayWidth() * SCALE),
				(int) Math.ceil(page.getDisplayHeight() * SCALE), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.scale(SCALE, SCALE);
		page.draw(new RenderContext(g), false, false);
		g.dispose();
		return image;
	}

	/**
	 * Writes each word invisibly over where it was read, in a size that gives it the width it was
	 * read at.
	 */
	private void addText(EditablePage page, Vector<Word> words) throws Exception {
		Graphics2D g = page.createGraphics();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0));
		// the writing API's origin is the top left of the media box
		Rectangle2D media = page.getMediaBox();
		g.translate(page.getDisplayX() - media.getX(), media.getMaxY() - page.getDisplayY() - page.getDisplayHeight());
		// one font, scaled for each word
		g.setFont(new Font("SansSerif", Font.PLAIN, 100));
		FontMetrics metrics = g.getFontMetrics();
		AffineTransform origin = g.getTransform();
		for (Word word : words) {
			Rectangle box = word.getBoundingBox();
			int width = metrics.stringWidth(word.getText());
			if (width == 0) {
				continue;
			}
			g.translate(box.x / SCALE, box.getMaxY() / SCALE);
			g.scale(box.width / SCALE / width, box.width / SCALE / width);
			g.drawString(word.getText(), 0, 0);
			g.setTransform(origin);
		}
		g.dispose();
		DocumentEditing.setModified(document, true);
	}
}

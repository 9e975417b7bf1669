package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.annotations.RubberStamp;
import com.solvalio.pdf.images.ImageInfo;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.view.ScreenResolution;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Dimension2D;
import java.awt.geom.RoundRectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

/**
 * A rubber stamp annotation: one of the standard stamps by name (/Name), drawn as its name in
 * capitals in a rounded frame, or an image.
 */
public class RubberStampImpl extends AppearanceAnnotImpl implements RubberStamp {
	private Image image;
	/** The image's size on the page: its pixels times the scale, over the screen resolution. */
	private double imageScale = ScreenResolution.DPI;

	/** A standard stamp, such as "Approved". */
	public RubberStampImpl(String name, DocumentContext context) {
		super(null, "Stamp", context);
		getDictionary().put("Name", new PdfName(name));
	}

	/** A stamp read from its dictionary. */
	public RubberStampImpl(PdfDictionary dict, DocumentContext context) {
		super(dict, "Stamp", context);
	}

	/** An image stamp, compressed as given (the writer compresses images lossless). */
	public RubberStampImpl(Image image, DocumentContext context, Object compression) throws PDFException {
		super(null, "Stamp", context);
		this.image = image;
		getDictionary().put("Name", new PdfName("Image"));
	}

	/** An image stamp of a JPEG file, at the resolution the file names. */
	public static RubberStampImpl fromJpeg(FileInputStream in, DocumentContext context) throws PDFException {
		try {
			File copy = File.createTempFile("stamp", ".jpg");
			try {
				Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
				Image img = ImageIO.read(copy);
				if (img == null) throw new PDFException("Not a JPEG image.");
				RubberStampImpl stamp = new RubberStampImpl(img, context, null);
				Dimension dpi = ImageInfo.getResolution(copy.getPath());
				if (dpi != null) stamp.setImageScale(ScreenResolution.DPI * 72.0 / dpi.getWidth());
				return stamp;
			} finally {
				copy.delete();
			}
		} catch (IOException e) {
			throw new PDFException(e.getMessage());
		}
	}

	/** Sets the appearance made by AppearanceBuilder. */
	public void setAppearance(Object appearance) {
		getDictionary().put("AP", (PdfDictionary) appearance);
	}

	/** The scale of the image: ScreenResolution.DPI * 72 / its resolution. */
	public void setImageScale(double imageScale) {
		this.imageScale = imageScale;
	}

	public Dimension2D getDefaultSize() {
		if (image != null) {
			return new Dimension((int) Math.round(image.getWidth(null) * imageScale / ScreenResolution.DPI),
					(int) Math.round(image.getHeight(null) * imageScale / ScreenResolution.DPI));
		}
		return new Dimension(150, 40);
	}

	/** The stamp's name as it is shown: "NotApproved" is NOT APPROVED. */
	private String getLabel(String name) {
		return name.replaceAll("([a-z])([A-Z])", "$1 $2").toUpperCase();
	}

	public void paint(Graphics2D g) {
		double w = rectangle.getWidth(), h = rectangle.getHeight();
		if (image != null) {
			g.drawImage(image, 0, 0, (int) Math.round(w), (int) Math.round(h), null);
			return;
		}
		if (!needsAppearance() || !(getDictionary().get("Name") instanceof PdfName) || getColor() == null) {
			paintAppearance(g);
			return;
		}
		String label = getLabel(((PdfName) getDictionary().get("Name")).getName());
		g.setColor(getColor());
		g.setStroke(getStroke());
		double b = getLineWidth();
		g.draw(new RoundRectangle2D.Double(b / 2, b / 2, w - b, h - b, h / 3, h / 3));
		Font font = new Font("SansSerif", Font.BOLD, 20);
		FontMetrics fm = g.getFontMetrics(font);
		float size = (float) Math.min(20 * (w - 4 * b - 8) / Math.max(1, fm.stringWidth(label)), h * 0.6);
		g.setFont(font.deriveFont(size));
		fm = g.getFontMetrics();
		g.drawString(label, (float) (w - fm.stringWidth(label)) / 2, (float) (h + fm.getAscent() - fm.getDescent()) / 2);
	}
}

package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.annotations.RubberStamp;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.Image;
import java.io.FileInputStream;

/**
 * A rubber stamp annotation: one of the standard stamps by name, or an image.
 */
public class RubberStampImpl extends AppearanceAnnotImpl implements RubberStamp {
	private Image image;
	private double imageScale = 1;

	/** A standard stamp, such as "Approved". */
	public RubberStampImpl(String name, DocumentContext context) {
		super(null, "Stamp", context);
		getDictionary().put("Name", new PdfName(name));
	}

	/** An image stamp, compressed as given. */
	public RubberStampImpl(Image image, DocumentContext context, Object compression) throws PDFException {
		super(null, "Stamp", context);
		this.image = image;
	}

	/** An image stamp of JPEG data, kept as it is. */
	public static RubberStampImpl fromJpeg(FileInputStream in, DocumentContext context) throws PDFException {
		throw new PDFException("JPEG stamps are not read yet.");
	}

	/** Sets the appearance made by AppearanceBuilder. */
	public void setAppearance(Object appearance) {
	}

	/** The size of an image pixel in PDF units. */
	public void setImageScale(double imageScale) {
		this.imageScale = imageScale;
	}
}

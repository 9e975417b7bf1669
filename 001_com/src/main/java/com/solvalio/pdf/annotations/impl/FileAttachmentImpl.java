package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.FileAttachment;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A file-attachment annotation: an icon on the page that holds a file.
 */
public class FileAttachmentImpl extends AnnotationImpl implements FileAttachment {

	public FileAttachmentImpl(int rotation, DocumentContext context) {
		super(null, "FileAttachment", context);
		setRotation(rotation);
	}

	/** A paper clip icon in the annotation's colour. */
	public void paint(Graphics2D g) {
		if (getColor() == null) {
			return;
		}
		double w = rectangle.getWidth(), h = rectangle.getHeight();
		g.setColor(getColor());
		g.setStroke(getStroke());
		g.draw(new RoundRectangle2D.Double(w / 4, 1, w / 2, h - 2, w / 2, w / 2));
		g.draw(new RoundRectangle2D.Double(w * 3 / 8, h / 4, w / 4, h / 2, w / 4, w / 4));
	}
}

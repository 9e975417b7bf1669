package com.solvalio.pdf.annotations.impl;

import com.solvalio.document.EmbeddedFile;
import com.solvalio.pdf.IEmbeddedFile;
import com.solvalio.pdf.annotations.FileAttachment;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableStream;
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

	/** A file attachment read from its dictionary. */
	public FileAttachmentImpl(PdfDictionary dict, DocumentContext context) {
		super(dict, "FileAttachment", context);
	}

	/**
	 * Embeds the file in the document as the annotation's file (/FS), named as given; its name is
	 * also the annotation's contents.
	 */
	public void setFile(String name, byte[] data) {
		WritableStream file = new WritableStream(0, 0);
		file.put("Type", new PdfName("EmbeddedFile"));
		file.put("Length", new PdfNumber(data.length));
		file.setData(data);
		PdfDictionary embedded = new PdfDictionary(), spec = new PdfDictionary();
		embedded.put("F", context.getDocument().addObject(file));
		spec.put("Type", new PdfName("Filespec"));
		spec.put("F", new PdfString(name.toCharArray()));
		spec.put("EF", embedded);
		getDictionary().put("FS", spec);
		setContents(name);
	}

	/** The file the annotation holds (/FS), or null when it holds none. */
	public IEmbeddedFile getEmbeddedFile() {
		PdfObject spec = getDictionary().get("FS");
		return spec == null ? null : new EmbeddedFile(null, spec, context.getDocument().objectTable());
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

package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Caret;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;

/**
 * An insert-text caret (Caret) annotation. One made for a text replacement belongs to the
 * strike-out over the replaced text.
 */
public class CaretImpl extends AnnotationImpl implements Caret {
	private int width;

	/**
	 * A caret with the given rotation, contents and width.
	 */
	public CaretImpl(double rotation, String contents, int width, DocumentContext context) {
		super(null, "Caret", context);
		setRotation((int) rotation);
		setContents(contents);
		this.width = width;
	}

	/**
	 * A caret with the given contents and subject, sized for text of the given height.
	 */
	public CaretImpl(String contents, String subject, int width, DocumentContext context) {
		super(null, "Caret", context);
		setContents(contents);
		setSubject(subject);
		this.width = width;
	}

	/** A caret read from its dictionary. */
	public CaretImpl(PdfDictionary dict, DocumentContext context) {
		super(dict, "Caret", context);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/** Places the caret's rectangle. */
	public void setFrame(double x, double y, double width, double height) {
		setBounds(x, y, width, height);
	}

	/** Whether the caret belongs to a text markup, as in a replacement. */
	public void setAttached(boolean attached) {
	}

	/** The text of the caret's note. */
	public void setNoteText(String text) {
		setContents(text);
	}

	/** The strike-out this caret replaces the text of. */
	public void setParentMarkup(TextMarkupAnnotationImpl markup) {
	}

	/** A caret: an upward wedge in the annotation's colour, filling the rectangle. */
	public void paint(Graphics2D g) {
		if (getColor() == null) {
			return;
		}
		double w = rectangle.getWidth(), h = rectangle.getHeight();
		Path2D caret = new Path2D.Double();
		caret.moveTo(0, h);
		caret.curveTo(w / 2, h, w / 2, h / 2, w / 2, 0);
		caret.curveTo(w / 2, h / 2, w / 2, h, w, h);
		caret.closePath();
		g.setColor(getColor());
		g.fill(caret);
	}
}

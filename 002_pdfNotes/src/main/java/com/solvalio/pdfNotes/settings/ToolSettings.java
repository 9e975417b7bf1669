package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;

import java.awt.Color;

/**
 * The stored defaults of one tool: whether it stays on after an annotation is drawn, the colour,
 * line width, opacity and fill of new annotations.
 */
public class ToolSettings {
	public boolean sticky = false;
	public Color color;
	public double lineWidth;
	public float opacity = 1;
	/** The fill colour, or null for none. */
	public Color interiorColor;

	public ToolSettings(Color color, double lineWidth) {
		this.color = color;
		this.lineWidth = lineWidth;
	}

	/** Gives a new annotation these defaults. */
	public void apply(Annotation annot) {
		((AnnotationImpl) annot).setColor(color);
		((AnnotationImpl) annot).setOpacity(opacity);
		((AnnotationImpl) annot).setLineWidth(lineWidth);
		((AnnotationImpl) annot).setInteriorColor(interiorColor);
	}
}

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

	/**
	 * The settings of the tool a toolbar command names ("Circle", "StrikeOut", ...), or null for
	 * a tool that has none.
	 */
	public static ToolSettings forTool(String command) {
		Object[] tools = { "Circle", CircleTool.SETTINGS, "Square", SquareTool.SETTINGS, "AreaHighlight", AreaHighlightTool.SETTINGS,
				"Polygon", PolygonTool.SETTINGS, "Cloud", CloudTool.SETTINGS, "Area", AreaTool.SETTINGS, "Polyline", PolylineTool.SETTINGS,
				"Perimeter", PerimeterTool.SETTINGS, "Pencil", PencilTool.SETTINGS, "Line", LineTool.SETTINGS, "Arrow", ArrowTool.SETTINGS,
				"Distance", DistanceTool.SETTINGS, "Stamp", RubberStampTool.SETTINGS, "TypeWriter", TypewriterTool.SETTINGS,
				"FreeText", FreeTextTool.SETTINGS, "Callout", CalloutTool.SETTINGS, "Note", StickyNoteTool.SETTINGS, "Caret", CaretTool.SETTINGS,
				"Highlight", TextMarkupTools.HIGHLIGHT, "Underline", TextMarkupTools.UNDERLINE, "StrikeOut", TextMarkupTools.CROSSOUT,
				"Squiggly", TextMarkupTools.SQUIGGLY, "StrikeOutTextEdit", TextMarkupTools.REPLACEMENT };
		for (int i = 0; i < tools.length; i += 2) {
			if (tools[i].equals(command)) {
				return (ToolSettings) tools[i + 1];
			}
		}
		return null;
	}
}

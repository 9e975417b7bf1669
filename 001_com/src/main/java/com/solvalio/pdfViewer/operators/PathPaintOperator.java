/*
 * Paints a path by stroking, filling or both, using the colors and stroke captured at
 * construction. The constructor reads the content operator's name to decide whether to close the
 * path, which winding rule to set, and which paint mode to use.
 */
package com.solvalio.pdfViewer.operators;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.syntax.ContentOperator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Stack;

public class PathPaintOperator extends Operator {
	private GeneralPath path;
	private Color strokeColor;
	private Color fillColor;
	private Stroke stroke;
	private int paintMode;
	private String operator;
	
	public static final int MODE_STROKE = 0;
	public static final int MODE_FILL = 1;
	public static final int MODE_FILL_AND_STROKE = 2;
	
	public PathPaintOperator(GeneralPath path, ContentOperator oper, Color strokeColor, Color fillColor, Stroke stroke) throws PDFException {
		this.path = path;
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
		this.stroke = stroke;
		operator = oper.getText();
		
		// s, F, f, f*, b and b* close the path before painting, while S, B and B* leave it open.
		if (oper.matches("s") || oper.matches("F") || oper.matches("f") || oper.matches("f*") || oper.matches("b") ||
				oper.matches("b*")){
			path.closePath();
		}
		
		// The starred names use even-odd and F, f, B and b use non-zero. S and s keep whatever
		// rule the path already has.
		if (oper.matches("f*") || oper.matches("b*") || oper.matches("B*")){
			path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
		} else if (oper.matches("F") || oper.matches("f") || oper.matches("B") || oper.matches("b")){
			path.setWindingRule(GeneralPath.WIND_NON_ZERO);
		}
		
		// Any name outside these nine throws, so no instance is built with an unset mode.
		if (oper.matches("S") || oper.matches("s")) {
			paintMode = MODE_STROKE;
		} else if (oper.matches("f") || oper.matches("F") || oper.matches("f*")) {
			paintMode = MODE_FILL;
		} else if (oper.matches("B*") || oper.matches("b*") || oper.matches("B") || oper.matches("b")) {
			paintMode = MODE_FILL_AND_STROKE;
		} else {
			throw new PDFException("Unrecognized path command: " + oper.getText());
		}
	}

	@Override
	public void apply(GraphicsState gs, Stack graphicStack, Graphics2D g2d) {
		// In the combined mode the fill runs before the stroke, so the outline ends up on top.
		g2d.setStroke(stroke);
		if (paintMode == MODE_STROKE) {
			g2d.setColor(strokeColor);
			g2d.draw(path);
		} else if (paintMode == MODE_FILL) {
			g2d.setColor(fillColor);
			g2d.fill(path);
		} else if (paintMode == MODE_FILL_AND_STROKE) {
			g2d.setColor(fillColor);
			g2d.fill(path);
			g2d.setColor(strokeColor);
			g2d.draw(path);
		}
	}

}

/*
 * Base type for replayable drawing steps. Each subclass's apply draws onto the Graphics2D and may
 * update the running GraphicsState and the stack shared by the save and restore operators.
 */
package com.solvalio.pdfViewer.operators;

import java.awt.Graphics2D;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Stack;

public abstract class Operator {
	private static DecimalFormat numberFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));

	public abstract void apply(GraphicsState gs, Stack graphicStack, Graphics2D g2d);

	public final void writeTo(com.solvalio.pdfViewer.content.GraphicsState contentGS, GraphicsState gs, OutputStream output) throws IOException {

	}
	
}

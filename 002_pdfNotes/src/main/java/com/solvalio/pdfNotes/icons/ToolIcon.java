/*
 * Draws an annotation tool's icon, chosen by its name string, on a 16 by 16 design grid that
 * paintIcon scales to the icon's size; resize keeps the name and builds a new icon. Names are
 * matched exactly in one fixed chain of tests, and any name not matched falls through to the
 * text-tool branch at the end.
 */
package com.solvalio.pdfNotes.icons;

import com.solvalio.pdfViewer.icons.ScalableIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

import javax.swing.Icon;

/**
 * The painted icon of an annotation toolbar button, named by the button's command.
 */
public class ToolIcon extends ScalableIcon {
	private String name;

	public ToolIcon(String name, int size) {
		super(size);
		this.name = name;
	}

	public Icon resize(int size) {
		return new ToolIcon(name, size);
	}

	/**
	 * Draws on a 16 x 16 grid scaled to the icon's size.
	 */
	public void paintIcon(Component c, Graphics graphics, int x, int y) {
		// Drawing happens on a copy of the Graphics, so the translate, scale, stroke and colour
		// set here end with dispose and never reach the caller's Graphics.
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.translate(x, y);
		// With size 24 the factor is 1.5, so grid point (14, 2) lands 21 pixels right of and 3
		// pixels below (x, y); stroke and font scale too, so the 1.5 stroke is 2.25 pixels wide.
		g.scale(size / 16.0, size / 16.0);
		g.setStroke(new BasicStroke(1.5f));
		g.setColor(Color.darkGray);
		g.setFont(new Font("SansSerif", Font.BOLD, 11));
		if (name.equals("Square") || name.equals("AreaHighlight")) {
			if (name.equals("AreaHighlight")) {
				// The fill is painted first and the colour reset, so the dark outline drawn next
				// lies on top of it.
				g.setColor(Color.yellow);
				g.fillRect(2, 4, 12, 8);
				g.setColor(Color.darkGray);
			}
			g.drawRect(2, 4, 12, 8);
		} else if (name.equals("Circle")) {
			g.drawOval(2, 3, 12, 10);
		} else if (name.equals("Line") || name.equals("Arrow") || name.equals("Distance")) {
			g.drawLine(2, 14, 14, 2);
			if (name.equals("Arrow")) {
				g.drawLine(14, 2, 9, 3);
				g.drawLine(14, 2, 13, 7);
			} else if (name.equals("Distance")) {
				g.drawLine(1, 11, 5, 15);
				g.drawLine(11, 1, 15, 5);
			}
		} else if (name.equals("Pencil")) {
			Path2D p = new Path2D.Double();
			p.moveTo(2, 12);
			p.curveTo(5, 2, 8, 16, 14, 4);
			g.draw(p);
		} else if (name.equals("Polygon") || name.equals("Area") || name.equals("Cloud")) {
			// Polygon, Area and Cloud share these five points: Area adds a light grey fill
			// underneath, Cloud swaps in a dashed stroke.
			int[] xs = { 8, 14, 12, 4, 2 }, ys = { 2, 7, 14, 14, 7 };
			if (name.equals("Area")) {
				g.setColor(Color.lightGray);
				g.fillPolygon(xs, ys, 5);
				g.setColor(Color.darkGray);
			}
			if (name.equals("Cloud")) {
				// The dash pattern of 2 on and 1 off is in grid units, so it scales with the icon.
				g.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[] { 2, 1 }, 0));
			}
			g.drawPolygon(xs, ys, 5);
		} else if (name.equals("Polyline") || name.equals("Perimeter")) {
			g.drawPolyline(new int[] { 2, 6, 10, 14 }, new int[] { 13, 4, 12, 3 }, 4);
		} else if (name.equals("Callout")) {
			g.drawRect(6, 2, 9, 7);
			g.drawLine(6, 9, 1, 14);
		} else if (name.equals("Note")) {
			g.drawPolygon(new int[] { 2, 14, 14, 6, 2 }, new int[] { 2, 2, 10, 14, 14 }, 5);
		} else if (name.equals("Sound")) {
			g.drawPolygon(new int[] { 2, 6, 11, 11, 6, 2 }, new int[] { 6, 6, 2, 14, 10, 10 }, 6);
		} else if (name.equals("Image")) {
			g.drawRect(1, 3, 14, 10);
			g.drawPolyline(new int[] { 2, 6, 9, 11, 14 }, new int[] { 12, 7, 10, 8, 12 }, 5);
		} else if (name.equals("Link")) {
			g.drawRoundRect(1, 5, 8, 6, 6, 6);
			g.drawRoundRect(7, 5, 8, 6, 6, 6);
		} else if (name.equals("AttachFile")) {
			g.drawRoundRect(5, 1, 6, 14, 6, 6);
			g.drawLine(8, 4, 8, 11);
		} else if (name.equals("Stamp")) {
			g.drawRect(2, 10, 12, 4);
			g.drawRect(6, 2, 4, 8);
		} else if (name.equals("Signature")) {
			g.drawLine(1, 14, 15, 14);
			g.drawLine(3, 7, 7, 11);
			g.drawLine(3, 11, 7, 7);
		} else if (name.equals("Highlight")) {
			g.setColor(Color.yellow);
			g.fillRect(1, 3, 14, 11);
			g.setColor(Color.darkGray);
			g.drawString("ab", 2, 12);
		} else if (name.equals("Caret")) {
			g.drawPolyline(new int[] { 3, 8, 13 }, new int[] { 13, 3, 13 }, 3);
		} else if (name.equals("Squiggly")) {
			g.drawString("ab", 2, 10);
			g.drawPolyline(new int[] { 1, 4, 7, 10, 13, 15 }, new int[] { 14, 12, 14, 12, 14, 12 }, 6);
		} else {
			// text tools: a letter, with a line under or through it for the markups
			String letter = name.equals("Underline") ? "U" : name.equals("StrikeOut") || name.equals("StrikeOutTextEdit") ? "S" : "T";
			g.drawString(letter, 4, 12);
			if (name.equals("Underline")) {
				g.drawLine(2, 14, 14, 14);
			} else if (letter.equals("S")) {
				g.drawLine(2, 8, 14, 8);
			}
			if (name.equals("FreeText")) {
				g.drawRect(1, 1, 14, 14);
			}
		}
		g.dispose();
	}
}

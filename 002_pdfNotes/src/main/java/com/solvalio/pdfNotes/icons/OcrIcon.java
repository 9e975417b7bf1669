/*
 * Paints the word OCR in bold dark grey, with font size and baseline taken from the icon size by
 * integer division; resize builds a new icon at the new size. A size of 30 gives a 12-point font
 * with its baseline 20 pixels below y.
 */
package com.solvalio.pdfNotes.icons;

import com.solvalio.pdfViewer.icons.ScalableIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The icon of the OCR button: the letters OCR.
 */
public class OcrIcon extends ScalableIcon {

	public OcrIcon(int size) {
		super(size);
	}

	public Icon resize(int size) {
		return new OcrIcon(size);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(Color.darkGray);
		g.setFont(new Font("SansSerif", Font.BOLD, size * 2 / 5));
		g.drawString("OCR", x, y + size * 2 / 3);
	}
}

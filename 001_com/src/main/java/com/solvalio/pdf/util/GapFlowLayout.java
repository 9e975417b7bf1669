package com.solvalio.pdf.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.SwingConstants;

/**
 * Stacks the visible components top to bottom at their preferred sizes, with vgap above, between
 * and below them and at least hgap at the sides. Each component is placed horizontally by align,
 * a SwingConstants value: CENTER (0), LEFT or RIGHT.
 */
public class GapFlowLayout implements LayoutManager {
	private int align, hgap, vgap;

	public GapFlowLayout(int align, int hgap, int vgap) {
		this.align = align;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		int w = 0, h = vgap;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				w = Math.max(w, d.width);
				h += d.height + vgap;
			}
		}
		Insets in = parent.getInsets();
		return new Dimension(w + 2 * hgap + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right - 2 * hgap;
		int y = in.top + vgap;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				int x = in.left + hgap;
				if (align == SwingConstants.CENTER) x += Math.max(0, (width - d.width) / 2);
				else if (align == SwingConstants.RIGHT) x += Math.max(0, width - d.width);
				c.setBounds(x, y, d.width, d.height);
				y += d.height + vgap;
			}
		}
	}
}

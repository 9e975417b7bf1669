package com.solvalio.pdf.view;

import java.awt.Graphics2D;

/**
 * What a page draws itself into.
 */
public class RenderContext {
	public Graphics2D graphics;

	public RenderContext(Graphics2D graphics) {
		this.graphics = graphics;
	}
}

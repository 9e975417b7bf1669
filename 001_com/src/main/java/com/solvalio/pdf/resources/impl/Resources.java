package com.solvalio.pdf.resources.impl;

/**
 * The resources of a document shared by its annotations.
 */
public class Resources {
	private Fonts fonts = new Fonts();

	public Fonts getFonts() {
		return fonts;
	}
}

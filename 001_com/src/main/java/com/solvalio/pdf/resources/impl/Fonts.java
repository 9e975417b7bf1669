package com.solvalio.pdf.resources.impl;

/**
 * The fonts annotations write text with.
 */
public class Fonts {

	/**
	 * The font of the given name, or null when there is none.
	 */
	public EmbeddedFont findFont(Object resources, String name, boolean bold, boolean italic) {
		return null;
	}
}

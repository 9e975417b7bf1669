package com.solvalio.pdf.resources.impl;

import java.awt.Font;

/**
 * The fonts annotations write text with.
 */
public class Fonts {

	/**
	 * The font of the given name, or null when there is none.
	 */
	public EmbeddedFont findFont(Object resources, String name, boolean bold, boolean italic) {
		// the standard fonts, by the families of the platform that match them
		String family = name == null ? null : name.startsWith("Times") ? Font.SERIF : name.startsWith("Courier") ? Font.MONOSPACED
				: name.startsWith("Helv") || name.startsWith("Arial") ? Font.SANS_SERIF : null;
		if (family == null) {
			return null;
		}
		return new EmbeddedFont(new Font(family, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), 1));
	}
}

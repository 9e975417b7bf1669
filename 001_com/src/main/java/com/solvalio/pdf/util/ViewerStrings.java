package com.solvalio.pdf.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the viewer, from the ViewerStrings bundle.
 */
public class ViewerStrings {
	public static final ViewerStrings INSTANCE = new ViewerStrings();

	private ResourceBundle bundle = ResourceBundle.getBundle("com.solvalio.pdf.util.ViewerStrings");

	/** The text of the key, or the key itself when the bundle has none. */
	public String get(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}

package com.solvalio.pdfNotes.support;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the editor, from the NotesStrings bundle.
 */
public class NotesStrings {
	public static final NotesStrings INSTANCE = new NotesStrings();

	private ResourceBundle bundle = ResourceBundle.getBundle("com.solvalio.pdfNotes.support.NotesStrings");

	/** The text of the key, or the key itself when the bundle has none. */
	public String get(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}

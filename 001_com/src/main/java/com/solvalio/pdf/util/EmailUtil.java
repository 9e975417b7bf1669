package com.solvalio.pdf.util;

/**
 * Recognises e-mail addresses in text.
 */
public class EmailUtil {

	/** Whether the text is one address such as name@example.com. */
	public static boolean isEmailAddress(String text) {
		return text != null && text.trim().matches("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}

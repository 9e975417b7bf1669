package com.solvalio.pdf.util;

/**
 * Recognises web addresses in text.
 */
public class UrlUtil {

	/** Whether the text is one address starting with http://, https://, ftp:// or www. */
	public static boolean isUrl(String text) {
		return text != null && text.trim().matches("(?i)((https?|ftp)://|www\\.)\\S+");
	}
}

package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.util.SystemInfo;

/**
 * Settings shared by all annotation tools.
 */
public class AnnotationTools {
	private static String defaultAuthor = SystemInfo.getUserName();
	private static boolean drawOverlappingAnnotations = false;

	/** The author new annotations get: the user's name. */
	public static String getDefaultAuthor() {
		return defaultAuthor;
	}

	public static void setDefaultAuthor(String author) {
		defaultAuthor = author;
	}

	/** Whether text under an annotation can be selected to mark it up. */
	public static boolean isDrawOverlappingAnnotationsEnabled() {
		return drawOverlappingAnnotations;
	}
}

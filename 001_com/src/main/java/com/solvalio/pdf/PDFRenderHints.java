package com.solvalio.pdf;

/**
 * Settings shared by everything that draws pages.
 */
public class PDFRenderHints {
	private static boolean renderComments = true;

	/** Whether comment annotations are drawn. */
	public static void setRenderComments(boolean render) {
		renderComments = render;
	}

	public static boolean isRenderComments() {
		return renderComments;
	}
}

package com.solvalio.pdf.util;

import javax.swing.JComponent;

/**
 * The client property that marks a viewer bean as reverting its document; the viewer clears it
 * when it sets the next document.
 */
public class RevertMarker {
	public static final String KEY = "RevertMarker";

	/** The marker of the given bean; only its presence counts. */
	public static Object create(JComponent bean) {
		return Boolean.TRUE;
	}
}

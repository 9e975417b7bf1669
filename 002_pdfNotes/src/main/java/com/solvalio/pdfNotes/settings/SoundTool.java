/*
 * Copies the sound annotation's defaults, blue with line width 0, onto a new Sound.
 */
package com.solvalio.pdfNotes.settings;

import com.solvalio.pdf.annotations.Sound;

import java.awt.Color;

/**
 * The defaults of the sound annotation.
 */
public class SoundTool {
	static final ToolSettings SETTINGS = new ToolSettings(Color.blue, 0);

	public static void setDefaultProperties(Sound annot) {
		SETTINGS.apply(annot);
	}
}

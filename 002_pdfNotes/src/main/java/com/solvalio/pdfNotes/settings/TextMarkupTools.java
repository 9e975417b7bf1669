/*
 * Keeps one ToolSettings for each of the five text markups, the same objects ToolSettings.forTool
 * returns for "Highlight", "Underline", "StrikeOut", "Squiggly" and "StrikeOutTextEdit", and reads
 * back their colour, transparency and sticky state. Two flags are shared by all five markups:
 * whether contents come from the marked text and whether the properties dialog opens. For those
 * two flags, the five per-markup getters each return the same value.
 */
package com.solvalio.pdfNotes.settings;

import java.awt.Color;

/**
 * The defaults of the text markup tools: highlight, underline, cross-out, squiggly and
 * replacement.
 */
public class TextMarkupTools {
	/**
	 * All five start with line width 0 and opacity 1, so each transparency starts at 0 percent.
	 */
	static final ToolSettings HIGHLIGHT = new ToolSettings(Color.yellow, 0);
	static final ToolSettings UNDERLINE = new ToolSettings(Color.green, 0);
	static final ToolSettings CROSSOUT = new ToolSettings(Color.red, 0);
	static final ToolSettings SQUIGGLY = new ToolSettings(Color.magenta, 0);
	static final ToolSettings REPLACEMENT = new ToolSettings(Color.blue, 0);
	/**
	 * One flag for all five markups; this class has no setter for it.
	 */
	private static boolean setContentsFromText = true;
	private static boolean showPropDialog = false;

	/**
	 * Turns an opacity from 0 to 1 into a transparency percent: opacity 1 gives 0, opacity 0.4
	 * gives round(60) = 60, opacity 0 gives 100.
	 */
	private static int transparency(ToolSettings s) {
		return Math.round((1 - s.opacity) * 100);
	}

	public static Color getDefaultHighlightColor() {
		return HIGHLIGHT.color;
	}

	public static Color getDefaultUnderlineColor() {
		return UNDERLINE.color;
	}

	public static Color getDefaultCrossoutColor() {
		return CROSSOUT.color;
	}

	public static Color getDefaultSquigglyColor() {
		return SQUIGGLY.color;
	}

	public static Color getDefaultReplacementColor() {
		return REPLACEMENT.color;
	}

	/** The transparency in percent. */
	public static int getDefaultHighlightTransparency() {
		// Works out the percent from the opacity on each call, so a change to HIGHLIGHT.opacity
		// shows here at once.
		return transparency(HIGHLIGHT);
	}

	public static int getDefaultUnderlineTransparency() {
		return transparency(UNDERLINE);
	}

	public static int getDefaultCrossoutTransparency() {
		return transparency(CROSSOUT);
	}

	public static int getDefaultSquigglyTransparency() {
		return transparency(SQUIGGLY);
	}

	public static int getDefaultReplacementTransparency() {
		return transparency(REPLACEMENT);
	}

	/** Whether a markup's contents are set to the text it marks. */
	public static boolean isSetContentsFromTextHighlight() {
		// The five getters in this group read the one shared flag, so they can't differ.
		return setContentsFromText;
	}

	public static boolean isSetContentsFromTextUnderline() {
		return setContentsFromText;
	}

	public static boolean isSetContentsFromTextCrossout() {
		return setContentsFromText;
	}

	public static boolean isSetContentsFromTextSquiggly() {
		return setContentsFromText;
	}

	public static boolean isSetContentsFromTextReplacement() {
		return setContentsFromText;
	}

	/** Whether the properties dialog opens for each new markup. */
	public static boolean isShowPropDialogHighlight() {
		return showPropDialog;
	}

	public static boolean isShowPropDialogUnderline() {
		return showPropDialog;
	}

	public static boolean isShowPropDialogCrossout() {
		return showPropDialog;
	}

	public static boolean isShowPropDialogSquiggly() {
		return showPropDialog;
	}

	public static boolean isShowPropDialogReplacement() {
		return showPropDialog;
	}

	/**
	 * Turns the dialog on or off for all five markups at once.
	 */
	public static void setShowPropDialog(boolean show) {
		showPropDialog = show;
	}

	public static boolean isHighlightSticky() {
		return HIGHLIGHT.sticky;
	}

	/**
	 * Writes the shared ToolSettings, so the new state is also seen through
	 * ToolSettings.forTool("Highlight").
	 */
	public static void setHighlightSticky(boolean sticky) {
		HIGHLIGHT.sticky = sticky;
	}

	public static boolean isUnderlineSticky() {
		return UNDERLINE.sticky;
	}

	public static void setUnderlineSticky(boolean sticky) {
		UNDERLINE.sticky = sticky;
	}

	public static boolean isCrossoutSticky() {
		return CROSSOUT.sticky;
	}

	public static void setCrossoutSticky(boolean sticky) {
		CROSSOUT.sticky = sticky;
	}

	public static boolean isSquigglySticky() {
		return SQUIGGLY.sticky;
	}

	public static void setSquigglySticky(boolean sticky) {
		SQUIGGLY.sticky = sticky;
	}

	public static boolean isReplacementSticky() {
		return REPLACEMENT.sticky;
	}

	public static void setReplacementSticky(boolean sticky) {
		REPLACEMENT.sticky = sticky;
	}
}

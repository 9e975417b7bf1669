/*
 * Spell checking for text components. SystemInfo keeps one instance and registers a text field
 * only when isRegistered reports that it is not registered yet.
 */
package com.solvalio.pdf.util;

import java.awt.Color;
import javax.swing.text.JTextComponent;

public interface SpellCheckerBridge {
	public void register(JTextComponent comp, boolean autoDetectLang, boolean useThread, boolean enableRuntimeParsing);

	public void unregister(JTextComponent comp);

	public boolean isRegistered(JTextComponent comp);

	public void setIgnoreAllCapsWords(boolean ignore);

	public void setIgnoreWordsWithNumbers(boolean ignore);

	public void setColor(Color color);
}

package com.solvalio.pdf.util;

import java.awt.Color;
import javax.swing.text.JTextComponent;

public interface SpellCheckerBridge {
	public void register(JTextComponent arg0, boolean arg1, boolean arg2, boolean arg3);

	public void unregister(JTextComponent arg0);

	public boolean isRegistered(JTextComponent arg0);

	public void setIgnoreAllCapsWords(boolean arg0);

	public void setIgnoreWordsWithNumbers(boolean arg0);

	public void setColor(Color arg0);
}

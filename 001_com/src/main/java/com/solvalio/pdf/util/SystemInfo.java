package com.solvalio.pdf.util;

import javax.swing.text.JTextComponent;

/**
 * Facts about the system the viewer runs on, and the spell checker of its text fields.
 */
public class SystemInfo {
	private static SpellCheckerBridge spellChecker;

	public static boolean isWindows() {
		return System.getProperty("os.name").startsWith("Windows");
	}

	/**
	 * Whether popup menus must be heavyweight to show above the viewer; they need not, as the
	 * viewer has no heavyweight parts.
	 */
	public static boolean usePopupMenuFix() {
		return false;
	}

	/**
	 * Whether a removed component's area must be repainted by the page view; Swing repaints it.
	 */
	public static boolean useRepaintFix() {
		return false;
	}

	/** The name with characters that file systems refuse replaced by '_'. */
	public static String cleanFileName(String name) {
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	public static String getUserName() {
		return System.getProperty("user.name");
	}

	/** The spell checker of the text fields, or null for none. */
	public static void setSpellChecker(SpellCheckerBridge bridge) {
		spellChecker = bridge;
	}

	/** Has the spell checker, if there is one, mark the misspelt words of the text field as it is typed. */
	public static void checkSpelling(JTextComponent comp) {
		if (spellChecker != null && !spellChecker.isRegistered(comp)) {
			spellChecker.register(comp, false, false, true);
		}
	}
}

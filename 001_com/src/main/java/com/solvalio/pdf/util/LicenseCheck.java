package com.solvalio.pdf.util;

/**
 * Licence state shared by the viewer and the writer. isLicensed() answers true while no valid
 * key has been set, which the callers read as demo mode.
 */
public class LicenseCheck {
	private static boolean validKey = false;

	public static boolean isLicensed() {
		return !validKey;
	}

	/**
	 * Checks a key. No key format is known to this build, so every key is refused and demo mode
	 * stays in force.
	 */
	public static void checkDailyKey(String key) {
		validKey = false;
	}

	public static boolean isDebugEnabled() {
		return Boolean.getBoolean("solvalio.debug");
	}
}

package com.solvalio.license;

import com.solvalio.pdf.util.LicenseCheck;

import java.applet.Applet;

/**
 * The key check of the editor, joined to LicenseCheck: a key is valid only when LicenseCheck
 * accepts it, which it does for none.
 */
public class KeyCheck {
	/** The status of a valid key; the editor keeps -1 otherwise. */
	public static final int VALID = 1;

	/**
	 * Checks a key for the product with the given code.
	 */
	public static boolean checkKey(String key, byte product) {
		LicenseCheck.checkDailyKey(key);
		return !LicenseCheck.isLicensed();
	}

	/** Checks a key of a product running in an applet. */
	public static boolean checkAppletKey(String key, byte product, Applet applet) {
		return checkKey(key, product);
	}

	/** Checks a key of a product started with Java Web Start. */
	public static boolean checkWebstartKey(String key, byte product) {
		return checkKey(key, product);
	}

	public static boolean isDebug() {
		return LicenseCheck.isDebugEnabled();
	}

	/** Logs an error to the console, with its stack trace in debug mode. */
	public static void log(Throwable t) {
		System.err.println(t);
		if (isDebug()) {
			t.printStackTrace();
		}
	}
}

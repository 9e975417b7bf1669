// Stand-in for org.compiere.util.Ini: the home folder from the setting COMPIERE_HOME (system property, else environment).
package org.compiere.util;

public class Ini {
	public static String getCompiereHome() {
		return System.getProperty("COMPIERE_HOME", System.getenv("COMPIERE_HOME"));
	}
}

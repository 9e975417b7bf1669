// Stand-in for org.compiere.util.CLogConsole: the console log handler (System.err), made once on request.
package org.compiere.util;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;

public class CLogConsole extends ConsoleHandler {
	private static CLogConsole instance;

	private CLogConsole() {
		setFormatter(CLogFormatter.get());
		setLevel(Level.ALL);
	}

	/** @param create make the handler if there is none yet; @return the handler or null */
	public static synchronized CLogConsole get(boolean create) {
		if (instance == null && create)
			instance = new CLogConsole();
		return instance;
	}
}

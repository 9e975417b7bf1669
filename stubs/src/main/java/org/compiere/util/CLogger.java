// Stand-in for org.compiere.util.CLogger: a java.util.logging.Logger named after a class.
package org.compiere.util;

import java.util.logging.LogManager;
import java.util.logging.Logger;

public class CLogger extends Logger {
	private CLogger(String name) {
		super(name, null);
	}

	public static synchronized CLogger getCLogger(Class<?> clazz) {
		Logger known = LogManager.getLogManager().getLogger(clazz.getName());
		if (known instanceof CLogger)
			return (CLogger) known;
		CLogger log = new CLogger(clazz.getName());
		LogManager.getLogManager().addLogger(log);
		return log;
	}
}

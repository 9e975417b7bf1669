// Stand-in for org.compiere.Compiere: start-up, which sets up logging (the JDK's default console handler gives way to CLogConsole).
package org.compiere;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.compiere.util.CLogConsole;
import org.compiere.util.CLogMgt;

public class Compiere {
	public static boolean startup(boolean isClient) {
		Logger root = Logger.getLogger("");
		for (Handler h : root.getHandlers())
			if (!(h instanceof CLogConsole))
				root.removeHandler(h);
		CLogMgt.setLevel(Level.INFO);
		return true;
	}
}

// Stand-in for org.compiere.util.CLogMgt: adds log handlers to the root logger and sets the log level.
package org.compiere.util;

import java.util.Arrays;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CLogMgt {
	public static void addHandler(Handler handler) {
		Logger root = Logger.getLogger("");
		if (!Arrays.asList(root.getHandlers()).contains(handler))
			root.addHandler(handler);
	}

	public static void setLevel(Level level) {
		Logger root = Logger.getLogger("");
		root.setLevel(level);
		for (Handler h : root.getHandlers())
			h.setLevel(level);
	}
}

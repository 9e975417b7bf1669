// Stand-in for org.compiere.apps.SwingWorker: start() runs construct() on a background thread, then finished() on the event thread.
package org.compiere.apps;

import javax.swing.SwingUtilities;

public abstract class SwingWorker {
	public abstract Object construct();

	public void finished() {
	}

	public void start() {
		new Thread(() -> {
			try {
				construct();
			} finally {
				SwingUtilities.invokeLater(this::finished);
			}
		}).start();
	}
}

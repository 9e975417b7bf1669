// Stand-in for org.compiere.plaf.CompierePLAF: sets the Metal look and feel and updates a window, if given.
package org.compiere.plaf;

import java.awt.Window;
import java.util.logging.Logger;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class CompierePLAF {
	public static void setPLAF(Window win) {
		try {
			UIManager.setLookAndFeel(new MetalLookAndFeel());
		} catch (UnsupportedLookAndFeelException e) {
			Logger.getLogger(CompierePLAF.class.getName()).warning(e.toString());
		}
		if (win != null)
			SwingUtilities.updateComponentTreeUI(win);
	}
}

// Stand-in for org.compiere.plaf.CompiereTheme: a Metal theme, made the current one by load().
package org.compiere.plaf;

import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class CompiereTheme extends DefaultMetalTheme {
	public static void load() {
		MetalLookAndFeel.setCurrentTheme(new CompiereTheme());
	}
}

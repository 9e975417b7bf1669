// Stand-in for com.inet.jortho.SpellCheckerOptions (JOrtho's options, not served under this name): the one option the bean sets.
package com.inet.jortho;

public class SpellCheckerOptions {
	/** Whether the checker's menu is a sub menu of the text's popup menu; the stand-in has no menu. */
	public void setIsSubMenu(boolean subMenu) {
	}
}

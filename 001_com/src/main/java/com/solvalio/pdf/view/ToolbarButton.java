package com.solvalio.pdf.view;

import javax.swing.JButton;

/**
 * A toolbar button: no text next to its icon, not focusable.
 */
public class ToolbarButton extends JButton {

	public ToolbarButton() {
		setFocusable(false);
	}
}

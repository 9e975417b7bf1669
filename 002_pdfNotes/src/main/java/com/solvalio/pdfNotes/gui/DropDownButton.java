package com.solvalio.pdfNotes.gui;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button with an arrow at its right: a click on the arrow shows the drop-down menu, a click
 * elsewhere runs the button's command.
 */
public class DropDownButton extends JButton {
	private static final int ARROW_WIDTH = 10;
	private JPopupMenu dropDownMenu;

	public DropDownButton() {
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (dropDownMenu != null && e.getX() >= getWidth() - ARROW_WIDTH) {
					getModel().setArmed(false);
					getModel().setPressed(false);
					dropDownMenu.show(DropDownButton.this, 0, getHeight());
				}
			}
		});
	}

	public void setDropDownMenu(JPopupMenu menu) {
		dropDownMenu = menu;
	}

	public Insets getInsets() {
		Insets i = super.getInsets();
		return new Insets(i.top, i.left, i.bottom, i.right + ARROW_WIDTH);
	}

	protected void fireActionPerformed(java.awt.event.ActionEvent event) {
		// a press on the arrow shows the menu only
		if (getMousePosition() == null || getMousePosition().x < getWidth() - ARROW_WIDTH) {
			super.fireActionPerformed(event);
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int x = getWidth() - ARROW_WIDTH, y = getHeight() / 2 - 1;
		g.fillPolygon(new int[] { x, x + 6, x + 3 }, new int[] { y, y, y + 3 }, 3);
	}
}

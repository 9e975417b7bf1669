package com.solvalio.pdf.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.swing.JComponent;

/**
 * The glass pane over the viewer's pages; while a tool runs it is visible and the tool takes the
 * mouse.
 */
public class ToolGlassPane extends JComponent {
	private GlassTool tool;
	private Shape feedback;

	public GlassTool getTool() {
		return tool;
	}

	/** Starts showing the given tool, or none. */
	public void setTool(GlassTool tool) {
		this.tool = tool;
		feedback = null;
		setVisible(tool != null);
	}

	/** Shows what the tool is drawing, in this pane's pixels, or nothing for null. */
	public void setFeedback(Shape feedback) {
		this.feedback = feedback;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		if (feedback != null) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(Color.darkGray);
			g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 4, 3 }, 0));
			g2.draw(feedback);
		}
	}
}

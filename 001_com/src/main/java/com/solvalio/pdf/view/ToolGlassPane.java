package com.solvalio.pdf.view;

import javax.swing.JComponent;

/**
 * The glass pane over the viewer's pages; while a tool runs it is visible and the tool takes the
 * mouse.
 */
public class ToolGlassPane extends JComponent {
	private GlassTool tool;

	public GlassTool getTool() {
		return tool;
	}

	/** Starts showing the given tool, or none. */
	public void setTool(GlassTool tool) {
		this.tool = tool;
		setVisible(tool != null);
	}
}

package com.solvalio.pdf.view;

/**
 * A tool that takes the mouse over the pages through the viewer's glass pane, such as a drawing
 * tool.
 */
public interface GlassTool {

	/** Stops the tool and takes it off the glass pane. */
	public void cancel();
}

package com.solvalio.pdfNotes;

/**
 * How the rulers beside the pages show.
 */
public class RulerSettings {
	private boolean visible = true;

	/** Whether the rulers show above and left of the pages; they do by default. */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}

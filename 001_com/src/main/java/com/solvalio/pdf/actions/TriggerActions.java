package com.solvalio.pdf.actions;

import java.util.Vector;

/**
 * The actions a document or a field runs on its events.
 */
public class TriggerActions {
	private Vector calculateActions = new Vector();
	private Vector docCloseActions = new Vector();

	/** The actions that calculate a field's value. */
	public Vector getCalculateActions() {
		return calculateActions;
	}

	/** The actions run when the document closes. */
	public Vector getDocCloseActions() {
		return docCloseActions;
	}
}

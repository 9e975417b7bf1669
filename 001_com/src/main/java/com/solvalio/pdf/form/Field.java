package com.solvalio.pdf.form;

import com.solvalio.pdf.actions.TriggerActions;

import java.util.Vector;

/**
 * A field of a document's form.
 */
public interface Field {

	/** The widget annotations that show the field on its pages. */
	public Vector getWidgets();

	/** The actions the field runs on its events, or null. */
	public TriggerActions getTriggerActions();
}

package com.solvalio.pdf.form.impl;

import com.solvalio.pdf.actions.TriggerActions;
import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.form.Field;

import java.util.Vector;

/**
 * A field of a form.
 */
public class FieldImpl implements Field {
	private AcroForm form;
	private Vector widgets = new Vector();
	private TriggerActions triggerActions;

	public FieldImpl(AcroForm form) {
		this.form = form;
	}

	public AcroForm getForm() {
		return form;
	}

	public Vector getWidgets() {
		return widgets;
	}

	public TriggerActions getTriggerActions() {
		return triggerActions;
	}
}

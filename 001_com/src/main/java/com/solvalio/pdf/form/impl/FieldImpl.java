package com.solvalio.pdf.form.impl;

import com.solvalio.pdf.actions.TriggerActions;
import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.form.Field;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfObject;

import java.util.Vector;

/**
 * A field of a form.
 */
public class FieldImpl implements Field {
	private AcroForm form;
	private Vector widgets = new Vector();
	private TriggerActions triggerActions;
	private PdfDictionary dict = new PdfDictionary();
	private String name;

	public FieldImpl(AcroForm form) {
		this.form = form;
	}

	/** A field of the form read from its dictionary, with its fully qualified name. */
	public FieldImpl(AcroForm form, PdfDictionary dict, String name) {
		this(form);
		this.dict = dict;
		this.name = name;
	}

	/** Makes the field one of the form, of the dictionary (a merged field and widget) and name. */
	public void setForm(AcroForm form, PdfDictionary dict, String name) {
		this.form = form;
		this.dict = dict;
		this.name = name;
	}

	/** The partial names (/T) of the field and its parents, joined with '.'. */
	public String getFullName() {
		return name;
	}

	public PdfDictionary getDictionary() {
		return dict;
	}

	/** Sets the value (/V); readers draw the field again from it. */
	public void setValue(PdfObject value) {
		dict.put("V", value);
		if (form != null) {
			form.setNeedAppearances();
		}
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

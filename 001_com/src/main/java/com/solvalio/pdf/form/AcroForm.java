package com.solvalio.pdf.form;

import com.solvalio.pdf.form.impl.FieldImpl;
import com.solvalio.xml.XmlElement;

import java.util.Vector;

/**
 * The interactive form of a document.
 */
public class AcroForm {
	private Vector fields = new Vector();

	/** The fields of the form (FieldImpl). */
	public Vector getFieldList() {
		return fields;
	}

	/** Sets the fields' values from an FDF file. */
	public void importFDF(String path) {
	}

	/** Sets the fields' values from XFDF. */
	public void importXFDF(XmlElement xfdf) {
	}

	/**
	 * Runs the calculations of the fields that depend on a field.
	 * 
	 * @param stop whether the calculations stop, as when the field has no widget left
	 */
	public void recalculate(FieldImpl field, boolean stop, int index) {
	}
}

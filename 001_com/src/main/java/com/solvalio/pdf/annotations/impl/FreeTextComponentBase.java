package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;

import javax.swing.text.JTextComponent;

/**
 * The component of a text box, which edits its text in place.
 */
public abstract class FreeTextComponentBase extends AnnotationComponentBase {

	protected FreeTextComponentBase(AnnotationImpl annotation) {
		super(annotation);
	}

	/** The text field the text is edited in. */
	public abstract JTextComponent getTextEditor();
}

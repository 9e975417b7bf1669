package com.solvalio.pdf.annotations.components;

import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.AnnotationComponent;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;

import javax.swing.JComponent;

/**
 * The component that shows an annotation on its page view, at the view's scale.
 */
public abstract class AnnotationComponentBase extends JComponent implements AnnotationComponent {
	protected AnnotationImpl annotation;
	protected double scale = 1;

	protected AnnotationComponentBase(AnnotationImpl annotation) {
		this.annotation = annotation;
		annotation.setComponent(this);
	}

	public Annotation getAnnotation() {
		return annotation;
	}

	/** The scale of the page view, 1 for 100%. */
	public void setScale(double scale) {
		this.scale = scale;
	}
}

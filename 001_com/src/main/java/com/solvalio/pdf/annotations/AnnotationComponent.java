package com.solvalio.pdf.annotations;

/**
 * The component that shows an annotation on its page.
 */
public interface AnnotationComponent {

	public Annotation getAnnotation();
}

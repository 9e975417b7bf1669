package com.solvalio.pdf.view;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;

import java.awt.Rectangle;

/**
 * Told when the user moved, sized or typed in an annotation on its page, to record the change.
 */
public interface EditSupport {

	/** The component had the old bounds before the user changed them. */
	public void annotationReshaped(AnnotationComponentBase component, Rectangle oldBounds);

	/** The user changed the text of the component's annotation, which had the old contents. */
	public void contentsChanged(AnnotationComponentBase component, String oldContents);
}

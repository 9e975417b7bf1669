package com.solvalio.pdfNotes.components;

import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.impl.VerticesAnnotImpl;

/**
 * The component that shows and edits an annotation drawn through points.
 */
public abstract class VertexComponent extends AnnotationComponentBase implements EditComponent {

	protected VertexComponent(VerticesAnnotImpl annot) {
		super(annot);
	}
}

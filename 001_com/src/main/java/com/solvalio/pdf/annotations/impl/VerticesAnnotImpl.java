package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Vertices;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.resources.impl.DocumentContext;

/**
 * An annotation drawn through a list of points: polygon, cloud or polyline.
 */
public abstract class VerticesAnnotImpl extends AppearanceAnnotImpl {
	private Vertices vertices = new Vertices();
	private String intent;

	protected VerticesAnnotImpl(PdfDictionary dict, String subtype, String intent, DocumentContext context) {
		super(dict, subtype, context);
		this.intent = intent;
	}

	public Vertices getVertices() {
		return vertices;
	}

	public String getIntent() {
		return intent;
	}

	/** Whether the annotation measures (a dimension intent). */
	public boolean isIntentDimension() {
		return intent != null && intent.endsWith("Dimension");
	}

	/** Makes the rectangle the bounds of the points. */
	public void revalidateRectangle() {
		if (vertices.getVertexCount() > 0) {
			setRectangle(vertices.getBounds());
		}
	}
}

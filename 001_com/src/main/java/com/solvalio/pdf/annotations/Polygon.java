package com.solvalio.pdf.annotations;

public interface Polygon extends Annotation {
	public boolean isIntentDimension();
}

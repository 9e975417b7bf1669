package com.solvalio.pdf.annotations;

public interface Polyline extends Annotation {
	public boolean isIntentDimension();
}

package com.solvalio.pdf.annotations;

public interface Line extends Annotation {
	public boolean isIntentArrow();

	public boolean isIntentDimension();
}

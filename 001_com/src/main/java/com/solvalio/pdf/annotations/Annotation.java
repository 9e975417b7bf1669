package com.solvalio.pdf.annotations;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Rectangle2D;

/**
 * An annotation on a page.
 */
public interface Annotation {

	/** Whether the annotation's Hidden flag is set. */
	public boolean isHidden();

	/** Whether the annotation's NoView flag is set. */
	public boolean isNoView();

	public Color getColor();

	/** The component that shows the annotation on its page, or null. */
	public Component getComponent();

	/** The annotation's rectangle, in PDF space. */
	public Rectangle2D getRectangle();

	/** Sets the author (/T). */
	public void setCreator(String creator);
}

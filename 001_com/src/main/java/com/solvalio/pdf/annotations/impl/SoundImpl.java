package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Sound;
import com.solvalio.pdf.resources.impl.DocumentContext;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;

/**
 * A sound annotation: an icon that plays a recorded sound.
 */
public class SoundImpl extends AnnotationImpl implements Sound {

	public SoundImpl(int rotation, DocumentContext context) {
		super(null, "Sound", context);
		setRotation(rotation);
	}

	/** A loudspeaker icon in the annotation's colour. */
	public void paint(Graphics2D g) {
		if (getColor() == null) {
			return;
		}
		double w = rectangle.getWidth(), h = rectangle.getHeight();
		Path2D speaker = new Path2D.Double();
		speaker.moveTo(0, h / 3);
		speaker.lineTo(w / 3, h / 3);
		speaker.lineTo(w * 2 / 3, 0);
		speaker.lineTo(w * 2 / 3, h);
		speaker.lineTo(w / 3, h * 2 / 3);
		speaker.lineTo(0, h * 2 / 3);
		speaker.closePath();
		g.setColor(getColor());
		g.fill(speaker);
	}
}

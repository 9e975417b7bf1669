package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Sound;
import com.solvalio.pdf.resources.impl.DocumentContext;

/**
 * A sound annotation: an icon that plays a recorded sound.
 */
public class SoundImpl extends AnnotationImpl implements Sound {

	public SoundImpl(int rotation, DocumentContext context) {
		super(null, "Sound", context);
		setRotation(rotation);
	}
}

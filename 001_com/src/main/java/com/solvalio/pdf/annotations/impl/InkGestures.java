package com.solvalio.pdf.annotations.impl;

import com.solvalio.pdf.annotations.Vertices;

import java.util.Vector;

/**
 * The strokes of a freehand (Ink) annotation, each a list of points.
 */
public class InkGestures {
	private Vector gestures = new Vector();

	public int getGestureCount() {
		return gestures.size();
	}

	public Vertices getGesture(int index) {
		return (Vertices) gestures.get(index);
	}

	public void addGesture(Vertices gesture) {
		gestures.add(gesture);
	}
}

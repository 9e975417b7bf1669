package com.solvalio.pdfViewer.operators;

import java.awt.Shape;

/**
 * Running text positions plus clip and page height, copied on save and restore.
 */
public class GraphicsState {
	private Shape clip;
	private float pageHeight;
	private double lineX = 0.0;
	private double lineY = 0.0;
	private double textX = 0.0;
	private double textY = 0.0;

	public GraphicsState(float pageHeight) {
		this.pageHeight = pageHeight;
	}

	/**
	 * The passed clip replaces the parent's; page height is copied here because copyFrom skips it.
	 */
	public GraphicsState(GraphicsState parent, Shape clip) {
		copyFrom(parent, false);
		this.clip = clip;
		pageHeight = parent.pageHeight;
	}

	/**
	 * Copies clip and the four position fields; page height stays unchanged.
	 */
	public void copyFrom(GraphicsState parent, boolean ignoreClip) {
		clip = parent.clip;
		textX = parent.textX;
		textY = parent.textY;
		lineX = parent.lineX;
		lineY = parent.lineY;
	}

	public Shape getClip() {
		return clip;
	}

	public double getLineX() {
		return lineX;
	}

	public void moveLineX(double x) {
		lineX += x;
	}

	public double getLineY() {
		return lineY;
	}

	public void moveLineY(double y) {
		lineY += y;
	}

	public double getTextX() {
		return textX;
	}

	public void setTextX(double textX) {
		this.textX = textX;
	}

	public void advanceTextX(double value) {
		textX += value;
	}

	public double getTextY() {
		return textY;
	}

	public void setTextY(double textY) {
		this.textY = textY;
	}

	public void reset() {
		lineX = 0.0;
		lineY = 0.0;
		textX = 0.0;
		textY = 0.0;
	}

	public float getPageHeight() {
		return pageHeight;
	}
}

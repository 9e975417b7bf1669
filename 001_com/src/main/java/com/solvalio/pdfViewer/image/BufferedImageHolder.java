/*
 * Wraps an already decoded BufferedImage so it can be returned as an AbstractImage.
 */
package com.solvalio.pdfViewer.image;

import java.awt.image.BufferedImage;

public class BufferedImageHolder extends AbstractImage {
	private BufferedImage image;

	public BufferedImageHolder(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}
}

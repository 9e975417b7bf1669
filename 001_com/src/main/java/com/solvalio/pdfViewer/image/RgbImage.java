/*
 * Builds an ARGB image from a three-component RGB sample stream. Each channel is scaled from its
 * bit depth to 0..255, and alpha comes from the mask or is set fully opaque.
 */
package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.ValueUtil;

import java.awt.image.BufferedImage;

public class RgbImage extends AbstractImage {
	private BufferedImage image;

	public RgbImage(WritableStream imageStream, ImageMask mask) throws PDFException {
		super();

		int width = ValueUtil.toInt(imageStream.get(WIDTH_KEY));
		int height = ValueUtil.toInt(imageStream.get(HEIGHT_KEY));
		int bitsPerComponent = ValueUtil.toInt(imageStream.get(BITS_PER_COMPONENT_KEY));
		int maxSampleValue = (int) Math.pow(2, bitsPerComponent) - 1;

		byte[] image = imageStream.decode();
		int[][] samples = decodeSamples(image, width, height, 3, bitsPerComponent);

		this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		int index;
		int color;
		int rgbValue, rValue, gValue, bValue;

		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				index = (h * width) + w;

				// Each channel is scaled and truncated separately: with 1 bit, samples (1, 0, 1)
				// give (255, 0, 255), packed as 0xFF00FF.
				rValue = (int) (((double) samples[index][0] / maxSampleValue) * 255);
				gValue = (int) (((double) samples[index][1] / maxSampleValue) * 255);
				bValue = (int) (((double) samples[index][2] / maxSampleValue) * 255);
				rgbValue = (rValue << 16) | (gValue << 8) | bValue;

				if (mask != null) {
					// The mask compares its ranges against the raw samples, before scaling.
					color = rgbValue | (mask.getAlpha(w, h, samples[index]) << 24);
				} else {
					color = rgbValue | (255 << 24);
				}

				this.image.setRGB(w, h, color);
			}
		}
	}

	public BufferedImage getImage() {
		return image;
	}
}

/*
 * Builds an ARGB image from a one-component gray sample stream of any supported bit depth,
 * spreading each sample over 0..255 and copying it into red, green and blue.
 */
package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.ValueUtil;

import java.awt.image.BufferedImage;

public class GrayImage extends AbstractImage {
	private BufferedImage image;

	public GrayImage(WritableStream imageStream, ImageMask mask) throws PDFException {
		super();

		int width = ValueUtil.toInt(imageStream.get(WIDTH_KEY));
		int height = ValueUtil.toInt(imageStream.get(HEIGHT_KEY));
		int bitsPerComponent = ValueUtil.toInt(imageStream.get(BITS_PER_COMPONENT_KEY));
		int maxSampleValue = (int) Math.pow(2, bitsPerComponent) - 1;

		byte[] image = imageStream.decode();
		int[][] samples = decodeSamples(image, width, height, 1, bitsPerComponent);

		this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);


		int bwValue;
		int color;
		int sampleValue;

		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				sampleValue = samples[h * width + w][0];
				// Scales to 0..255 and truncates: with 4 bits, sample 7 gives (7 / 15) * 255 = 119
				// and sample 15 gives 255.
				bwValue = (int) (((double) sampleValue / maxSampleValue) * 255);
				color = (bwValue << 16) | (bwValue << 8) | bwValue;

				// The mask is given the raw sample, not the scaled gray value.
				if (mask != null) {
					/* Set the alpha channel in the color */
					color |= mask.getAlpha(w, h, samples[h * width + w]) << 24;
				} else {
					color |= 255 << 24;
				}

				this.image.setRGB(w, h, color);
			}
		}

	}

	public BufferedImage getImage() {
		return image;
	}
}

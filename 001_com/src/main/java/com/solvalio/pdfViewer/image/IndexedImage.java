/*
 * Renders an image whose samples are palette indices. Each pixel's single sample is decoded at the
 * stream's bit depth and passed to the color space, which returns the packed RGB for that index.
 */
package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdfViewer.colorspace.PdfColorSpace;

import java.awt.image.BufferedImage;

public class IndexedImage extends AbstractImage {
	private BufferedImage image;

	public IndexedImage(WritableStream imageStream, PdfColorSpace colorSpace, ImageMask mask) throws PDFException {
		super();

		int width = ValueUtil.toInt(imageStream.get(WIDTH_KEY));
		int height = ValueUtil.toInt(imageStream.get(HEIGHT_KEY));
		int bitsPerComponent = ValueUtil.toInt(imageStream.get(BITS_PER_COMPONENT_KEY));
		byte[] decoded = imageStream.decode();
		int[][] samples = decodeSamples(decoded, width, height, 1, bitsPerComponent);

		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		int sampleValue;

		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				int[] indexComp = samples[h * width + w];
				sampleValue = colorSpace.toRgb(indexComp);
				// The mask's color-key ranges are compared against the index itself, not the
				// looked-up color. Without a mask the pixel is opaque.
				image.setRGB(w, h, sampleValue | ((mask != null ? mask.getAlpha(w, h, indexComp) : 255) << 24));
			}
		}
	}

	public BufferedImage getImage() {
		return image;
	}
}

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
		byte[] decoded = imageStream.decode();

		if (width <= 0 || height <= 0 || (long) width * height > decoded.length) {
			throw new PDFException("Unexpected end of image.");
		}

		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		int sampleValue;
		int sampleIndex;

		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				sampleIndex = unsignedByte(decoded[(h * width * 1) + (w * 1)]);
				int[] indexComp = { sampleIndex };
				sampleValue = colorSpace.toRgb(indexComp);
				image.setRGB(w, h, sampleValue);
			}
		}
	}

	public BufferedImage getImage() {
		return image;
	}
}

/*
 * Converts image samples of any color space into an ARGB BufferedImage. Samples come either from a
 * decoded JPEG raster or from decodeSamples on the stream's decoded bytes. Both are wrapped as a
 * PixelSource so that fillImage reads them the same way. fillImage maps each pixel through the
 * optional Decode array and the color space, then adds alpha from the ImageMask or full opacity.
 */
package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdfViewer.colorspace.PdfColorSpace;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

public class GenericImage extends AbstractImage {
	private BufferedImage image;

	/**
	 * Used for JPEG output: the raster may be larger than the declared Width and Height but not
	 * smaller, since only the declared area is read.
	 */
	public GenericImage(WritableStream imageStream, Raster imageRaster, PdfColorSpace colorSpace, ImageMask mask) throws PDFException {
		super();

		int width = ValueUtil.toInt(imageStream.get(WIDTH_KEY));
		int height = ValueUtil.toInt(imageStream.get(HEIGHT_KEY));

		int bitsPerComponent = ValueUtil.toInt(imageStream.get(BITS_PER_COMPONENT_KEY));

		if (width <= 0 || height <= 0 || width > imageRaster.getWidth() || height > imageRaster.getHeight()) {
			throw new PDFException("Invalid image size.");
		}

		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		PixelSource source = new RasterPixelSource(imageRaster);
		double[] decodeArray = null;

		// Decode values are copied in order; fillImage takes the pair at 2p and 2p + 1 as the
		// range for component p.
		if (imageStream.get(DECODE_KEY) != null) {
			WritableArray decodeWritableArray = (WritableArray) imageStream.get(DECODE_KEY);

			decodeArray = new double[decodeWritableArray.size()];

			for (int i = 0; i < decodeWritableArray.size(); i++) {
				decodeArray[i] = ValueUtil.toDouble(decodeWritableArray.get(i));
			}
		}

		fillImage(this.image, colorSpace, width, height, source, mask, decodeArray, bitsPerComponent);
	}

	/**
	 * Used for plain sample streams: the decoded bytes are split into per-pixel samples, with one
	 * channel per color space component.
	 */
	public GenericImage(WritableStream imageStream, PdfColorSpace colorSpace, ImageMask mask) throws PDFException {
		super();

		int width = ValueUtil.toInt(imageStream.get(WIDTH_KEY));
		int height = ValueUtil.toInt(imageStream.get(HEIGHT_KEY));
		int bitsPerComponent = ValueUtil.toInt(imageStream.get(BITS_PER_COMPONENT_KEY));

		byte[] imageBytes = imageStream.decode();
		int[][] samples = decodeSamples(imageBytes, width, height, colorSpace.getNumComponents(), bitsPerComponent);

		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		PixelSource source = new MatrixPixelSource(samples, width, colorSpace.getNumComponents());
		double[] decodeArray = null;

		if (imageStream.get(DECODE_KEY) != null) {
			WritableArray decodeWritableArray = (WritableArray) imageStream.get(DECODE_KEY);

			decodeArray = new double[decodeWritableArray.size()];

			for (int i = 0; i < decodeWritableArray.size(); i++) {
				decodeArray[i] = ValueUtil.toDouble(decodeWritableArray.get(i));
			}
		}

		fillImage(this.image, colorSpace, width, height, source, mask, decodeArray, bitsPerComponent);
	}

	/**
	 * Each pixel is fetched into the reused buffer pixel. maxSampleValue is 2^bits - 1, e.g. 255
	 * for 8 bits, and is the divisor of the Decode mapping.
	 */
	private void fillImage(BufferedImage image, PdfColorSpace colorSpace, int width, int height, PixelSource source, ImageMask mask, double[] decodeArray, int bitsPerComponent) {
		// Cache value for Math.pow
		int maxSampleValue = (int) Math.pow(2, bitsPerComponent) - 1;

		// Buffer for one pixel's components
		int[] pixel = new int[source.getNumBands()];

		int rgbValue;
		int color;

		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				pixel = source.getPixel(w, h, pixel);

				if (decodeArray != null) {
					// For decode arrays
					float[] decodedPixel = new float[pixel.length];
					double min, max;

					for (int p = 0; p < pixel.length; p++) {
						min = decodeArray[p * 2];
						max = decodeArray[p * 2 + 1];

						// Maps a raw sample linearly from 0..maxSampleValue onto min..max: with
						// Decode [1 0] and 8 bits, sample 0 gives 1.0 and sample 255 gives 0.0.
						decodedPixel[p] = (float) (min + (pixel[p] * (max - min) / maxSampleValue));
					}

					// Only the low 24 RGB bits are kept, so the alpha byte can be set below.
					rgbValue = colorSpace.toColor(decodedPixel).getRGB() & 0xFFFFFF;
				} else {
					rgbValue = colorSpace.toRgb(pixel);
				}

				// The mask receives the raw, undecoded samples.
				if (mask != null) {
					color = rgbValue | (mask.getAlpha(w, h, pixel) << 24);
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

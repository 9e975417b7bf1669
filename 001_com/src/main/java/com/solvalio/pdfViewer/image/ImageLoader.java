/*
 * Turns a PDF image XObject into an AbstractImage and keeps each result in a table keyed by the
 * object reference, so a repeated reference returns the same instance until clearCache. loadImage
 * resolves the reference through refsTable, checks that it is a stream with Subtype Image, and
 * hands it to createImage. createImage picks a decoder class from the ImageMask flag, the color
 * space, the last filter and the Decode entry. JPEG streams are decoded with the com.sun JPEG
 * codec, then wrapped or converted depending on color space, mask and Decode.
 */
package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.PdfObjects;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdfViewer.colorspace.ColorSpaceFactory;
import com.solvalio.pdfViewer.colorspace.DeviceCmykColorSpace;
import com.solvalio.pdfViewer.colorspace.DeviceGrayColorSpace;
import com.solvalio.pdfViewer.colorspace.DeviceRgbColorSpace;
import com.solvalio.pdfViewer.colorspace.IndexedColorSpace;
import com.solvalio.pdfViewer.colorspace.PdfColorSpace;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Singleton that loads PDF images and caches them locally.
 */
public class ImageLoader {
	private static ImageLoader instance;
	private static final String WIDTH_KEY = "width";
	private static final String HEIGHT_KEY = "height";
	private static final String INDEXED_KEY = "indexed";
	private static final String SUBTYPE_KEY = "subtype";
	private static final String IMAGE_KEY = "image";
	private static final String MASK_KEY = "mask";
	private static final String IMAGE_MASK_KEY = "imagemask";
	private static final String TRUE_VALUE = "true";

	private static final String BITS_PER_COMPONENT_KEY = "bitspercomponent";
	private static final String COLOR_SPACE_KEY = "colorspace";
	private static final String DEVICE_RGB = "devicergb";
	private static final String DEVICE_GRAY = "devicegray";
	private static final String DEVICE_CMYK = "devicecmyk";

	private static final String FILTER_KEY = "filter";
	private static final String DCT_DECODE = "dctdecode";
	private static final String CCITT_FAX_DECODE = "ccittfaxdecode";
	private static final String K_KEY = "k";
	private static final String END_OF_LINE_KEY = "endofline";
	private static final String ENCODE_BYTE_ALIGN_KEY = "encodebytealign";
	private static final String ROWS_KEY = "rows";
	private static final String END_OF_BLOCK_KEY = "endofblock";
	private static final String BLACK_IS_1_KEY = "blackis1";
	private static final String COLUMNS_KEY = "Columns";
	private static final String DAMAGED_ROWS_KEY = "DamagedRowsBeforeError";
	private static final String DECODE_KEY = "decode";

	/**
	 * Maps reference keys from PdfReference.toKey to the AbstractImage built for them, and holds
	 * every loaded image until clearCache.
	 */
	private Hashtable imageCache = new Hashtable();

	private ImageLoader() {
		super();
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}

		return instance;
	}

	/**
	 * Returns the image for an XObject reference. The local cache is checked
	 * first; otherwise the image is created and stored in the cache under the
	 * reference's key.
	 */
	public AbstractImage loadImage(PdfReference xobjectRef, PdfDictionary resources, Hashtable refsTable) throws PDFException {
		String key = xobjectRef.toKey();
		AbstractImage image = (AbstractImage) imageCache.get(key);

		if (image != null) {
			return image;
		}

		// get image object
		PdfObject obj = (PdfObject) refsTable.get(key);

		if (obj == null) {
			throw new PDFException(new StringBuffer("Invalid image reference: ").append(key).toString());
		}

		if (!(obj instanceof WritableStream)) {
			throw new PDFException(new StringBuffer("Invalid image object: ").append(key).toString());
		}

		WritableStream imageStream = (WritableStream) obj;

		if (!imageStream.get(SUBTYPE_KEY).matchesName(IMAGE_KEY)) {
			throw new PDFException("Invalid XObject (object not an image): " + key);
		}

		// Only images that are built successfully are cached; a PDFException from createImage
		// leaves the cache unchanged, and the next call tries again.
		image = createImage(imageStream, resources, refsTable, xobjectRef.getNumber(), xobjectRef.getGeneration());
		imageCache.put(key, image);

		return image;
	}

	/**
	 * Drops every cached image, so later loadImage calls decode again.
	 */
	public void clearCache() {
		imageCache.clear();
	}

	/**
	 * The checks run in a fixed order and the first match wins: stencil mask, JPEG, device RGB and
	 * gray without Decode, CMYK, Indexed, then GenericImage for all else. Reordering changes which
	 * class handles a case; for example, an Indexed image with a Decode array currently goes to
	 * IndexedImage.
	 */
	private AbstractImage createImage(WritableStream imageStream, PdfDictionary resources, Hashtable refs, int objNum, int objGen) throws PDFException {

		// Image masks are decoded as stencil masks
		if (imageStream.get(IMAGE_MASK_KEY) != null && ValueUtil.isTrue(imageStream.get(IMAGE_MASK_KEY))) {
			return new StencilMask(imageStream);
		}

		// The ColorSpace entry may be a reference. Once resolved, it must be a name looked up
		// through the resources or an array passed to ColorSpaceFactory.resolve; anything else is
		// rejected.
		PdfObject colorSpaceObj = PdfObjects.resolveReference(imageStream.get(COLOR_SPACE_KEY), refs);
		PdfColorSpace colorSpace = null;

		PdfName colorSpaceName = null;
		WritableArray colorSpaceArray = null;

		if (colorSpaceObj instanceof PdfName) {
			colorSpace = ColorSpaceFactory.resolveByName(((PdfName) colorSpaceObj).getName(), resources, refs);
		} else if (colorSpaceObj instanceof WritableArray) {
			colorSpaceArray = (WritableArray) colorSpaceObj;
			colorSpaceName = (PdfName) colorSpaceArray.get(0);
			colorSpace = ColorSpaceFactory.resolve(colorSpaceArray, resources, refs);
		} else {
			throw new PDFException("Unsupported image color space.");
		}

		ImageMask mask = null;

		// A Mask entry becomes an ImageMask, either color-key ranges or a separate mask image, and
		// it is passed to whichever class is chosen below.
		if (imageStream.get(MASK_KEY) != null) {
			mask = new ImageMask(imageStream, refs);
		}

		if (imageStream.isLastFilter(DCT_DECODE)) {
			// JPEG
			return decodeJpeg(imageStream, mask, objNum, objGen, colorSpace);
		}

		// Images with a Decode array are decoded by GenericImage
		if (colorSpace instanceof DeviceRgbColorSpace && imageStream.get(DECODE_KEY) == null) {
			return new RgbImage(imageStream, mask);
		}

		if (colorSpace instanceof DeviceGrayColorSpace && imageStream.get(DECODE_KEY) == null) {
			return new GrayImage(imageStream, mask);
		}

		// CMYK always goes to GenericImage, with or without Decode.
		if (colorSpace instanceof DeviceCmykColorSpace) {
			return new GenericImage(imageStream, colorSpace, mask);
		}

		if (colorSpace instanceof IndexedColorSpace) {
			return new IndexedImage(imageStream, colorSpace, mask);
		}

		return new GenericImage(imageStream, colorSpace, mask);
	}

	/**
	 * RGB and gray JPEGs without a mask or Decode keep the codec's BufferedImage as it is. With
	 * either of these, or for any other color space, GenericImage converts the decoded raster
	 * pixel by pixel.
	 */
	private AbstractImage decodeJpeg(WritableStream imageStream, ImageMask mask, int objNum, int objGen, PdfColorSpace colorSpace) throws PDFException {
		// JPEG
		byte[] image = imageStream.getDctBytes();
		JPEGImageDecoder imageDecoder = JPEGCodec.createJPEGDecoder(new ByteArrayInputStream(image));

		try {
			/*
			 * RGB and gray JPEGs are decoded directly to a BufferedImage
			 */
			if (colorSpace instanceof DeviceRgbColorSpace || colorSpace instanceof DeviceGrayColorSpace) {
				BufferedImage decoded = imageDecoder.decodeAsBufferedImage();

				// a mask or a Decode array is applied to the decoded samples
				if (mask != null || imageStream.get(DECODE_KEY) != null) {
					return new GenericImage(imageStream, decoded.getRaster(), colorSpace, mask);
				}

				return new BufferedImageHolder(decoded);
			}

			/*
			 * Other color spaces are converted from the decoded raster
			 */
			Raster imageRaster = imageDecoder.decodeAsRaster();
			return new GenericImage(imageStream, imageRaster, colorSpace, mask);
		} catch (IOException e) {
			e.printStackTrace();
		}

		throw new PDFException("Error decoding JPEG image.");
	}
}

package com.solvalio.pdf.util;

import java.util.Arrays;
import java.util.Collection;

import javax.imageio.ImageIO;

/**
 * The names of the image formats that can be read, such as "png" and "jpeg".
 */
public class ImageFormats {
	public static final Collection<String> SUPPORTED_FORMATS = Arrays.asList(ImageIO.getReaderFormatNames());
}

// A stand-in for the JPEG codec the JDK once had (com.sun.image.codec.jpeg); it hands decoding to javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class JPEGCodec {

	public static JPEGImageDecoder createJPEGDecoder(final InputStream in) {
		return new JPEGImageDecoder() {
			public BufferedImage decodeAsBufferedImage() throws IOException {
				BufferedImage image = ImageIO.read(in);
				if (image == null)
					throw new IOException("Not a JPEG image.");
				return image;
			}

			// the samples as stored, without colour conversion (CMYK JPEGs come this way)
			public Raster decodeAsRaster() throws IOException {
				Iterator readers = ImageIO.getImageReadersByFormatName("jpeg");
				ImageReader reader = (ImageReader) readers.next();
				ImageInputStream stream = ImageIO.createImageInputStream(in);
				try {
					reader.setInput(stream);
					return reader.readRaster(0, null);
				} finally {
					reader.dispose();
					stream.close();
				}
			}
		};
	}
}

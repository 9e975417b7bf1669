// A stand-in for the JPEG decoder interface the JDK once had (com.sun.image.codec.jpeg).
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.IOException;

public interface JPEGImageDecoder {

	BufferedImage decodeAsBufferedImage() throws IOException;

	Raster decodeAsRaster() throws IOException;
}

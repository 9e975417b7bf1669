package com.sun.image.codec.jpeg;
// PLACEHOLDER skeleton, replaced before landing
public interface JPEGImageDecoder {
	java.awt.image.BufferedImage decodeAsBufferedImage() throws java.io.IOException;
	java.awt.image.Raster decodeAsRaster() throws java.io.IOException;
}

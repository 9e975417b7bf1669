package com.sun.image.codec.jpeg;
// PLACEHOLDER skeleton, replaced before landing
public class JPEGCodec {
	public static JPEGImageDecoder createJPEGDecoder(java.io.InputStream in) { throw new UnsupportedOperationException(); }
}

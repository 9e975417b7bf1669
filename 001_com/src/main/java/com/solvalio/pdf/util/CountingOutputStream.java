package com.solvalio.pdf.util;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A buffered output stream that keeps track of how many bytes are written to
 * it. This allows position in the file to be easily determined during streaming
 * operations.
 * 
 */
public class CountingOutputStream extends BufferedOutputStream {

	/**
	 * Counter to track number of bytes written to the stream
	 */
	private long bytesWritten = 0;

	/**
	 * Instantiate a <code>BufferedOutputStream</code> with default buffer size.
	 * 
	 * @param outStream
	 */
	public CountingOutputStream(OutputStream outStream) {
		super(outStream);
	}

	/**
	 * Instantiate a <code>BufferedOutputStream</code> with specified buffer
	 * size.
	 * 
	 * @param outStream
	 * @param size
	 */
	public CountingOutputStream(OutputStream outStream, int size) {
		super(outStream, size);
	}

	/**
	 * Returns the number of bytes written to this stream
	 * 
	 * @return The number of bytes written
	 */
	public long getBytesWritten() {
		return bytesWritten;
	}

	/**
	 * Write (buffer) the specified byte array, and increment counter
	 * 
	 * @param b
	 *            Bytes to write
	 * @param off
	 *            First byte to start writing
	 * @param len
	 *            Number of bytes to write
	 * @throws IOException
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		// Counts bytes handed to the buffer, not bytes flushed. The count is raised before
		// writing, so a failed write is still counted. write(byte[]) reaches this method once, so
		// it is counted once.
		bytesWritten += len;
		super.write(b, off, len);
	}

	/**
	 * Write (buffer) the specified byte, and increment counter
	 * 
	 * @param b
	 *            Byte to write
	 * @throws IOException
	 */
	public void write(int b) throws IOException {
		bytesWritten++;
		super.write(b);
	}

	/**
	 * Write (buffer) the specified string, and increment counter
	 * 
	 * @param s
	 *            String to write
	 * @throws IOException
	 */
	public void writeString(String s) throws IOException {
		// Each character is written as one byte (ISO-8859-1), as the parser reads each byte as one
		// character, so s.length() bytes carry the whole string.
		write(s.getBytes("ISO-8859-1"), 0, s.length());
	}
}

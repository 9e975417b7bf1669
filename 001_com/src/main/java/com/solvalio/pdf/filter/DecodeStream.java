package com.solvalio.pdf.filter;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is used to separate the decoding specific scheme from the IO
 * specific code, a separate class is used. This class will decompress the data
 * as it is read. Use the buffer field to read the decompressed data.
 */

public abstract class DecodeStream extends FilterInputStream {
	/**
	 * True if the InputStream provided the in passed to the DecodeStream
	 * constructor supports mark() and reset(); false if not.
	 */
	protected boolean markable = false;

	/**
	 * The buffer used to read data from the underlying input stream.
	 */
	protected byte readBuffer[] = null;

	/**
	 * The index of the last byte of valid readable data in the readBuffer.
	 */
	protected int readLimit = 0;

	/**
	 * The index of the next byte to be read from the readBuffer.
	 */
	protected int readPos = 0;

	protected byte buffer[] = null;

	/**
	 * The index of the last buffered, decoded, and valid byte.
	 */
	protected int bufferLimit = 0;

	/**
	 * The next byte to be read from the buffer.
	 */
	protected int bufferPos = 0;

	protected int reserve = 0;
	protected int markPos = -1;
	protected int markLimit = 0;

	/**
	 * This stream's set of parameters for the decoding scheme.
	 */
	protected DecodeParams params = null;

	/**
	 * The IOException for a decoding error.
	 */
	protected IOException error = null;

	/**
	 * Set to true if the parameter "AvoidInOverrun" has been specified in the
	 * constructor.
	 */
	protected boolean avoidInOverrun = false;

	/**
	 * Set to false to prevent the underlying input stream from being closed
	 * when this is closed.
	 */
	protected boolean closeSource = true;

	/**
	 * Set to true to indicate end of decoded output.
	 */
	protected boolean eof = false;

	/**
	 * Constructs a DecodeStream with default buffer sizes and default decoder
	 * parameters for a java.io.InputStream.
	 * 
	 * @param in
	 *            The IO stream from which encoded data will be read.
	 */
	public DecodeStream(InputStream in) {
		this(in, null);
	}

	/**
	 * Constructs a DecodeStream with input, output, and mark buffering
	 * parameters.
	 * 
	 * @param in
	 *            The input encoded data stream.
	 * @param reserve
	 *            The number of bytes beyond the mark position for decoded data.
	 * @param params
	 *            Default decoder parameters for this input filter.
	 */
	public DecodeStream(InputStream in, int reserve,
			DecodeParams params) {
		this(in, 2048, 2048, reserve, params);
	}

	/**
	 * Construct a DecodeStream with buffer sizes and default decoder parameters
	 * for a java.io.InputStream.
	 * 
	 * @param in
	 *            The input encoded data stream.
	 * @param params
	 *            Default decoder parameters for this input filter.
	 */
	public DecodeStream(InputStream in, DecodeParams params) {
		this(in, 2048, 2048, 128, params);
	}

	/**
	 * Constructs a DecodeStream with buffer sizes and decoder parameters for a
	 * java.io.InputStream.
	 * 
	 * @param in
	 *            The IO stream from which encoded data will be read.
	 * @param inputSize
	 *            The size in bytes of the input (encoded data) buffer.
	 * @param outputSize
	 *            The size in bytes of the output (decoded data) buffer.
	 * @param reserve
	 *            The number of bytes between the read position and the mark
	 *            limit in the output buffer.
	 * @param params
	 *            The addional parameters used for some filters.
	 */
	public DecodeStream(InputStream in, int inputSize, int outputSize,
			int reserve, DecodeParams params) {
		super(in);

		/*
		 * If the provided params is null, use an empty set of parameters.
		 */
		if (params == null) {
			params = new DecodeParams();
		}

		this.params = params;

		this.reserve = reserve;

		/*
		 * The output buffer is one byte larger than its nominal size plus the
		 * reserve.
		 */
		buffer = new byte[outputSize + reserve + 1];

		// Look for supported (but non-standard) parameters.
		if (params.containsKey("AvoidInOverrun")) {
			avoidInOverrun = ((Boolean) params.get("AvoidInOverrun")).booleanValue();
		}

		if (params.containsKey("CloseSource")) {
			closeSource = ((Boolean) params.get("CloseSource")).booleanValue();
		}

		/*
		 * If the InputStream is a DecodeStream, share its output buffer rather
		 * than allocating another one.
		 */
		if (in instanceof DecodeStream) {
			readBuffer = ((DecodeStream) in).buffer;
			markable = false;
		} else {
			if (avoidInOverrun) {
				/*
				 * If mark is supported, the read buffer is set to inputSize.
				 * Otherwise data is read one byte at a time.
				 */
				markable = in.markSupported();
				if (markable) {
					readBuffer = new byte[inputSize];
				} else {
					readBuffer = new byte[1];
				}
			} else {
				readBuffer = new byte[inputSize];
			}
		}
	}

	/**
	 * Return the number of decoded bytes available (without blocking).
	 * 
	 * @return The number of bytes immediately available.
	 */
	@Override
	public synchronized int available() {
		/*
		 * Ensure that the buffer is full if it can be filled.
		 */
		if (bufferLimit <= bufferPos)
			fillDecoded();

		return (bufferLimit - bufferPos);
	}

	/**
	 * Close the DecodeStream and the underlying InputStream.
	 */
	@Override
	public void close() throws IOException {
		if (avoidInOverrun)
			drain();

		if (closeSource)
			super.close();
	}

	/**
	 * Fills the output buffer with decoded data. If an IOException has
	 * occurred, or if an end of file has been encountered, this will return
	 * without changing the buffer.
	 */
	protected void fillDecoded() {
		if ((eof == true) || (error != null)) {
			return;
		}

		compact();
		decodeBlock();
	}

	/**
	 * Handle the decoding specific tasks. This is called after the buffer
	 * compaction.
	 */
	abstract public void decodeBlock();

	/**
	 * Fills the input buffer with data.
	 * 
	 * @return True when at least one byte of data is available, false if not.
	 */
	protected boolean fillInput() {
		if (readLimit <= readPos) {
			if ((eof == true) || (error != null)) {
				return false;
			}

			if (markable) {
				/*
				 * Mark the input stream before reading a new block.
				 */
				in.mark(readBuffer.length);
			}

			try {
				if (in instanceof DecodeStream) {
					DecodeStream dIn = (DecodeStream) in;

					dIn.bufferPos = readPos;
					dIn.fillDecoded();
					readBuffer = dIn.buffer;
					readPos = dIn.bufferPos;
					readLimit = dIn.bufferLimit;
				} else {
					readPos = 0;
					readLimit = in.read(readBuffer, readPos, readBuffer.length);
				}
			} catch (IOException ie) {
				error = ie;
				return false;
			}

			if (readLimit <= readPos) {
				/*
				 * The readBuffer is empty (or has just been exhausted).
				 */
				return false;
			}
		}

		return true;
	}

	/**
	 * Removes decoded data from the output buffer up to the mark position or
	 * the buffer position.
	 */
	protected void compact() {
		// Only compact when reading past the mark limit
		while ((markPos >= 0) && (buffer.length <= (bufferPos + reserve))) {
			if (markPos > 0) {
				/*
				 * Compact by removing everything before the mark.
				 */
				bufferPos -= markPos;
				System.arraycopy(buffer, markPos, buffer, 0, bufferPos);
				markPos = 0;
			} else {
				// no intervening reset called, so expand and read more
				int buffLen = markLimit + reserve + 1;// one extra to avoid
				// overrun
				if (buffLen <= buffer.length) {
					markPos = -1; // just cancel the mark.
				} else {
					// expand the buffer up to mark limit:
					int newLen = (2 * buffer.length) - (reserve + 1);
					if (buffLen < newLen) {
						newLen = buffLen;
					}
					byte[] newData = new byte[newLen];
					System.arraycopy(buffer, 0, newData, 0, bufferPos);
					buffer = newData; // garbage col the old one
					// markPos unchanged
				}
			}

		}

		if (markPos < 0) {
			bufferPos = 0;
		}

		bufferLimit = bufferPos;
		// readLimit is not changed
	}

	/**
	 * Mark the position in the output buffer for a {@link #reset()} call.
	 * 
	 * @param limit
	 *            read limit used to create buffer
	 * @see InputStream#mark
	 */
	@Override
	public synchronized void mark(int limit) {
		markLimit = limit;
		markPos = bufferPos;
	}

	/**
	 * Return true for mark is supported.
	 * 
	 * @see InputStream#markSupported
	 */
	@Override
	public boolean markSupported() {
		return true;
	}

	/**
	 * Read decoded data from the buffer, a byte at a time.
	 * 
	 * @throws IOException
	 *             If reading or decoding the data failed
	 * @see InputStream#read()
	 */
	@Override
	public synchronized int read() throws IOException {
		/*
		 * Return the next byte from the buffer, if it exists.
		 */
		if (bufferLimit <= bufferPos) {
			fillDecoded();

			/*
			 * If no data is available even after reading it in, signal end of
			 * stream.
			 */
			if (bufferLimit <= bufferPos) {
				if (error == null) {
					return (-1);
				}

				throw error;
			}
		}

		return ((int) buffer[bufferPos++]) & 0x00FF;
	}

	/**
	 * Read a number of decoded bytes into a buffer.
	 * 
	 * @param b
	 *            Destination for retrieved bytes.
	 * @param off
	 *            Initial offset for destination.
	 * @param len
	 *            Maximum number of bytes to retrieve.
	 * @throws IOException
	 *             If there was an error reading from the underlying input
	 *             stream
	 * @see InputStream#read(byte[],int,int)
	 */
	@Override
	public synchronized int read(byte b[], int off, int len) throws IOException {
		if (b == null) {
			int skipped = (int) skip(len);
			return (skipped == 0 && len > 0) ? (-1) : skipped;
		}

		int readBytes = 0;

		/*
		 * Return the next byte from the buffer, if it exists.
		 */
		if (len > 0) {
			if (bufferLimit <= bufferPos) {
				fillDecoded();
			}

			/*
			 * If no data is available even after reading it in, signal end of
			 * stream.
			 */
			if (bufferLimit <= bufferPos) {
				if (error == null) {
					return (-1);
				}

				throw error;
			}

			readBytes = bufferLimit - bufferPos;
			if (len > readBytes) {
				len = readBytes;
			}

			System.arraycopy(buffer, bufferPos, b, off, len);
			off += len;
			bufferPos += len;
		}

		return (len);
	}

	/**
	 * Read and discard data from the InputStream until end of file or an
	 * exception occurs.
	 */
	public synchronized void drain() {
		try {
			while ((eof == false) && (error == null)) {
				long bytes = skip(Long.MAX_VALUE);
				if (bytes <= 0)
					eof = true;
			}

			if (markable && (readPos < readLimit)) {
				/*
				 * Return the unread input to the underlying stream.
				 */
				in.reset();
				in.skip(readPos);
				in.mark(0);
			}

		} catch (IOException e) {
			if (error == null) {
				error = e;
			}
		}

		readPos = readLimit = 0;
	}

	/**
	 * Reset the stream to the previous mark.
	 * 
	 * @see InputStream#reset
	 */
	@Override
	public synchronized void reset() throws IOException {
		if (markPos < 0) {
			throw new IOException("DecodeInput reset to invalid mark");
		}
		bufferPos = markPos;
		// readPos not adjusted
	}

	/**
	 * Skip a number of decoded bytes.
	 * 
	 * @param count
	 *            The maximum number of bytes to skip.
	 * @return The number of characters actually skipped.
	 * @throws IOException
	 *             If there is an error reading from the InputStream.
	 * @see InputStream#skip
	 */
	@Override
	public synchronized long skip(long count) throws IOException {
		if (count > 0) {
			if (bufferLimit <= bufferPos) {
				fillDecoded();
			}

			/*
			 * If no data is available even after reading it in, nothing is
			 * skipped at the end of the stream.
			 */
			if (bufferLimit <= bufferPos) {
				if (error == null) {
					return (0);
				} else {
					throw error;
				}
			}

			int readBytes = bufferLimit - bufferPos;
			if (count > readBytes) {
				count = readBytes;
			}

			bufferPos += (int) count;
		}

		return (count);
	}
}

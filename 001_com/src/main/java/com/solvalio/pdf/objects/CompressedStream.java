package com.solvalio.pdf.objects;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdf.util.CountingOutputStream;

import java.io.IOException;
import java.util.Hashtable;

public class CompressedStream extends WritableStream {
	private StringBuffer buffer;
	private static final String LENGTH_KEY = "Length";
	private static final String FILTER_KEY = "Filter";
	
	public CompressedStream(int streamObjNum, int generation) {
		super(streamObjNum, generation);
		buffer = new StringBuffer();
	}

	public StringBuffer getBuffer() {
		return buffer;
	}

	/* the content as drawn so far, with the restore that write appends */
	public byte[] decode() throws PDFException {
		return (buffer + "Q\n").getBytes();
	}

	public void write(CountingOutputStream os, SecurityHandler securityHandler, Hashtable objects) throws IOException, PDFException {
		int bufLen = buffer.length();

		// the trailing restore is appended only for the duration of the write
		buffer.append("Q\n");
		data = buffer.toString().getBytes();
		data = deflate();

		put(LENGTH_KEY, new PdfNumber(data.length));
		put(FILTER_KEY, new PdfName("FlateDecode"));
		super.write(os, securityHandler, objects);

		buffer.delete(bufLen, buffer.length());
	}
}

package com.solvalio.pdf.filter;

import com.solvalio.pdf.PDFException;

import java.io.ByteArrayOutputStream;

/**
 * Decodes ASCII base-85 data: groups of five characters '!'..'u' give four bytes, 'z' gives
 * four zero bytes, white space is skipped and "~>" ends the data.
 */
public class Ascii85Decoder {

	public byte[] decode(byte[] data) throws PDFException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		long group = 0;
		int count = 0;

		for (int i = 0; i < data.length; i++) {
			int c = data[i] & 0xFF;
			if (c == '~')
				break;
			if (c <= ' ')
				continue;
			if (c == 'z' && count == 0) {
				out.write(0);
				out.write(0);
				out.write(0);
				out.write(0);
				continue;
			}
			if (c < '!' || c > 'u')
				throw new PDFException("Invalid character in ASCII85 stream.");

			group = group * 85 + (c - '!');
			if (++count == 5) {
				writeGroup(out, group, 4);
				group = 0;
				count = 0;
			}
		}

		if (count == 1)
			throw new PDFException("Invalid end of ASCII85 stream.");
		if (count > 1) {
			// pad the last group with 'u' and keep count - 1 bytes
			for (int i = count; i < 5; i++)
				group = group * 85 + 84;
			writeGroup(out, group, count - 1);
		}
		return out.toByteArray();
	}

	private void writeGroup(ByteArrayOutputStream out, long group, int bytes) {
		for (int shift = 24; bytes > 0; shift -= 8, bytes--)
			out.write((int) (group >> shift));
	}
}

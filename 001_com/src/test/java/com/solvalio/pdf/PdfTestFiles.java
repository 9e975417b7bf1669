package com.solvalio.pdf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds small PDF 1.4 files with a classic xref table for the tests. Object i+1 is the i-th
 * argument (a String or byte[] body); object 1 must be the catalog.
 */
public class PdfTestFiles {

	public static byte[] pdf(Object... objects) {
		return pdfWithTrailer("", objects);
	}

	public static byte[] pdfWithTrailer(String trailerExtra, Object... objects) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = out.size();
			write(out, (i + 1) + " 0 obj\n");
			Object body = objects[i];
			if (body instanceof byte[])
				out.writeBytes((byte[]) body);
			else
				write(out, (String) body);
			write(out, "\nendobj\n");
		}
		int xref = out.size();
		StringBuilder sb = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int offset : offsets)
			sb.append(String.format("%010d 00000 n \n", offset));
		sb.append("trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R " + trailerExtra + ">>\nstartxref\n" + xref + "\n%%EOF\n");
		write(out, sb.toString());
		return out.toByteArray();
	}

	/** A stream object body with the given dictionary entries and data; /Length is added. */
	public static byte[] stream(String dict, byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, "<< " + dict + " /Length " + data.length + " >>\nstream\n");
		out.writeBytes(data);
		write(out, "\nendstream");
		return out.toByteArray();
	}

	public static byte[] stream(String dict, String data) {
		return stream(dict, data.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** A one-page document: catalog, pages, a page of the given size with resources and content. */
	public static byte[] page(int width, int height, String resources, String content, Object... more) {
		Object[] objects = new Object[4 + more.length];
		objects[0] = "<< /Type /Catalog /Pages 2 0 R >>";
		objects[1] = "<< /Type /Pages /Kids [3 0 R] /Count 1 >>";
		objects[2] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources << "
				+ resources + " >> /Contents 4 0 R >>";
		objects[3] = stream("", content);
		System.arraycopy(more, 0, objects, 4, more.length);
		return pdf(objects);
	}

	private static void write(ByteArrayOutputStream out, String s) {
		out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
	}
}

package com.solvalio.pdf.filter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PdfTestFiles;
import com.solvalio.pdf.objects.WritableStream;
import com.solvalio.pdf.util.XrefParser;

/** Stream filters as a parsed file's streams run them through WritableStream.decode(). */
class StreamFilterTest {

	/** Two RGB pixels a row; PNG rows tagged Sub, Up, Average and Paeth (one Paeth pick is up-left). */
	private static final int[] RAW = { 10, 20, 30, 40, 50, 60, 15, 25, 35, 45, 55, 65, 100, 30, 40, 150, 250, 100,
			50, 35, 45, 5, 0, 255 };
	private static final int[] PNG_ROWS = { 1, 10, 20, 30, 30, 30, 30, 2, 5, 5, 5, 5, 5, 5, 3, 93, 18, 23, 78, 208, 48,
			4, 206, 5, 5, 161, 6, 155 };

	static WritableStream parseStream(byte[] body) throws Exception {
		byte[] pdf = PdfTestFiles.pdf("<< /Type /Catalog >>", body);
		return (WritableStream) new XrefParser().parse(new ByteArrayInputStream(pdf)).get("2:0:R");
	}

	/** LZW data made of literal 9-bit codes only: clear, the bytes, end of data. */
	static byte[] lzwLiterals(int[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int bits = 0, count = 0;
		for (int i = -1; i <= data.length; i++) {
			bits = (bits << 9) | (i < 0 ? 256 : i == data.length ? 257 : data[i]);
			for (count += 9; count >= 8; count -= 8)
				out.write(bits >> (count - 8));
		}
		out.write(bits << (8 - count));
		return out.toByteArray();
	}

	private static byte[] bytes(int[] values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	@Test
	void lzwWithPngPredictorFromDecodeParms() throws Exception {
		WritableStream s = parseStream(PdfTestFiles.stream(
				"/Filter /LZWDecode /DecodeParms << /Predictor 15 /Columns 2 /Colors 3 >>", lzwLiterals(PNG_ROWS)));
		assertArrayEquals(bytes(RAW), s.decode());
	}

	@Test
	void ascii85ThenFlateWithPredictorInDecodeParmsArray() throws Exception {
		// Flate of the rows [1 10 10 10] [2 240 241 10]: Sub, then Up with wrap-around
		WritableStream s = parseStream(PdfTestFiles.stream(
				"/Filter [/ASCII85Decode /FlateDecode] /DecodeParms [<< >> << /Predictor 12 /Columns 3 >>]",
				"Gar:)io4GDn<\"(Y\"c*3h~>"));
		assertArrayEquals(new byte[] { 10, 20, 30, (byte) 250, 5, 40 }, s.decode());
	}

	@Test
	void ascii85Rules() throws Exception {
		Ascii85Decoder a85 = new Ascii85Decoder();
		// white space is skipped, z is four zeros, a short last group gives count - 1 bytes, ~> ends
		assertArrayEquals("Man is d".getBytes(StandardCharsets.ISO_8859_1), a85.decode("9jqo^\n BlbD-~>xx".getBytes()));
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 'a', 'b' }, a85.decode("z@:B~>".getBytes()));
		assertThrows(PDFException.class, () -> a85.decode("9jqo{".getBytes()));
	}
}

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

	/** The data, LZW-coded as literals, decoded with the given /DecodeParms entries. */
	static byte[] lzwDecode(String parms, int... data) throws Exception {
		return parseStream(PdfTestFiles.stream("/Filter /LZWDecode /DecodeParms << " + parms + " >>", lzwLiterals(data)))
				.decode();
	}

	private static byte[] bytes(int... values) {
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
	void pngPaethWithTenBytePixels() throws Exception {
		// two pixels of ten colours; row 1 Sub, row 2 Paeth picking up-left, left and up
		int[] raw = { 150, 151, 152, 153, 154, 155, 156, 157, 158, 159, 200, 191, 182, 173, 164, 155, 146, 137, 128,
				119, 100, 103, 106, 109, 112, 115, 118, 121, 124, 127, 7, 60, 113, 166, 219, 16, 69, 122, 175, 228 };
		assertArrayEquals(bytes(raw), lzwDecode("/Predictor 15 /Columns 2 /Colors 10", 1, 150, 151, 152, 153, 154,
				155, 156, 157, 158, 159, 50, 40, 30, 20, 10, 0, 246, 236, 226, 216, 4, 206, 208, 210, 212, 214, 216, 218,
				220, 222, 224, 113, 165, 217, 57, 107, 157, 207, 1, 51, 109));
	}

	@Test
	void tiffPredictorOfPackedAndSixteenBitSamples() throws Exception {
		// 2-bit gray rows 0 1 3 2 1 / 3 3 0 1 2
		assertArrayEquals(bytes(30, 64, 241, 128),
				lzwDecode("/Predictor 2 /Columns 5 /BitsPerComponent 2", 27, 192, 197, 64));
		// 4-bit CMYK pixels 1 2 3 4 / 9 7 5 15
		assertArrayEquals(bytes(18, 52, 151, 95),
				lzwDecode("/Predictor 2 /Columns 2 /Colors 4 /BitsPerComponent 4", 18, 52, 133, 43));
		// 1-bit gray 0110 1110 0010 1101
		assertArrayEquals(bytes(110, 45), lzwDecode("/Predictor 2 /Columns 16 /BitsPerComponent 1", 89, 59));
		// 16-bit gray 1000 300 65535
		assertArrayEquals(bytes(3, 232, 1, 44, 255, 255),
				lzwDecode("/Predictor 2 /Columns 3 /BitsPerComponent 16", 3, 232, 253, 68, 254, 211));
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

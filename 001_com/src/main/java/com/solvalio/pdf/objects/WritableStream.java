/*
 * Holds a PDF stream object, which is its dictionary entries plus the raw bytes in data, and
 * serves both reading and writing. decode runs the bytes through each listed filter in order via
 * applyFilter, which dispatches to the Flate (with predictor), ASCII85, LZW and CCITT fax
 * decoders. getDctBytes runs the same chain but stops before DCTDecode, so the image data stays
 * encoded. Filter parameters come from getDecodeParms. On output, write emits the dictionary and
 * then the bytes, RC4-encrypted when a security handler is given, and deflate compresses data for
 * subclasses.
 */
package com.solvalio.pdf.objects;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.filter.Ascii85Decoder;
import com.solvalio.pdf.filter.CcittFaxDecoder;
import com.solvalio.pdf.filter.CcittParameters;
import com.solvalio.pdf.filter.LzwDecoder;
import com.solvalio.pdf.filter.ObjectKey;
import com.solvalio.pdf.filter.Predictor;
import com.solvalio.pdf.filter.RC4Filter;
import com.solvalio.pdf.filter.SecurityHandler;
import com.solvalio.pdf.util.CountingOutputStream;
import com.solvalio.pdf.util.ValueUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.DataFormatException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public class WritableStream extends PdfDictionary {
	private static final String FILTER = "filter";
	private static final String FLATE_DECODE = "flatedecode";
	private static final String ASCII85_DECODE = "ascii85decode";
	private static final String DCT_DECODE = "dctdecode";
	private static final String LZW_DECODE = "lzwdecode";
	private static final String CCITT_FAX_DECODE = "ccittfaxdecode";
	private static final String PREDICTOR = "Predictor";
	private static final String COLUMNS = "Columns";
	private static final String COLORS = "Colors";
	private static final String BITS_PER_COMPONENT = "BitsPerComponent";
	private static final String EARLY_CHANGE = "earlychange";
	private static final String K_PARAM = "k";
	private static final String END_OF_LINE = "endofline";
	private static final String ENCODE_BYTE_ALIGN = "encodebytealign";
	private static final String ROWS = "rows";
	private static final String END_OF_BLOCK = "endofblock";
	private static final String BLACK_IS_1 = "blackis1";
	private static final String DAMAGED_ROWS = "damagedrowsbeforeerror";
	private static final String DECODE_PARMS = "decodeparms";
	/**
	 * Stream bytes as stored, still filter-encoded; decode leaves them unchanged, while setData
	 * and encrypt replace them.
	 */
	protected byte[] data;
	/**
	 * encrypt derives its RC4 key from number and generation, and getParams refers to them.
	 */
	protected int number;
	protected int generation;

	public WritableStream(int number, int generation) {
		this.number = number;
		this.generation = generation;
	}

	/**
	 * Shares the given dictionary's tables rather than copying them, so changes to either object's
	 * entries show in both.
	 */
	public void copyFrom(PdfDictionary dict) {
		entries = dict.entries;
		lowerCaseEntries = dict.lowerCaseEntries;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Replaces data with its RC4 output, keyed by the handler key, number and generation; with a
	 * null handler, data stays as it is.
	 */
	public void encrypt(SecurityHandler securityHandler) {
		if (securityHandler != null) {
			data = new RC4Filter(new ObjectKey(
					securityHandler.getKey(), number, generation).getBytes()).process(data);
		}
	}

	// applies the filters preceding DCTDecode and returns the still-encoded image data
	public byte[] getDctBytes() throws PDFException {
		PdfObject filterObj = get(FILTER);
		if (filterObj.matchesName(DCT_DECODE))
			return data;

		// In an array, filters run in order until DCTDecode is reached; e.g. [/ASCII85Decode
		// /DCTDecode] returns the ASCII85-decoded bytes. A name other than DCTDecode, or an array
		// without it, ends in the exception below.
		if (filterObj instanceof WritableArray) {
			WritableArray filters = (WritableArray) filterObj;
			byte[] newData = data;

			for (int i = 0; i < filters.size(); i++) {
				PdfName name = (PdfName) filters.get(i);
				if (name.matchesName(DCT_DECODE))
					return newData;
				newData = applyFilter(name.getName(), newData);
			}
		}

		throw new PDFException("Not a DCT stream.");
	}

	/**
	 * True when the only filter, or the last one in an array, matches the given name; false when
	 * there is no filter at all.
	 */
	public boolean isLastFilter(String filter) throws PDFException {
		WritableArray filters;
		PdfObject filterObj = get(FILTER);
		if (filterObj == null)
			return false;

		if (filterObj instanceof WritableArray) {
			filters = (WritableArray) filterObj;
			filterObj = filters.get(filters.size() - 1);
			return filterObj.matchesName(filter);
		}

		if (filterObj instanceof PdfName) {
			return filterObj.matchesName(filter);
		}

		throw new PDFException("Invalid stream filter.");
	}

	/**
	 * Applies each filter in array order; e.g. [/ASCII85Decode /FlateDecode] undoes ASCII85 first,
	 * then Flate. With no filter, the data array itself is returned.
	 */
	public byte[] decode() throws PDFException {
		WritableArray filters;
		int i;
		byte[] newData = data;
		PdfObject filterObj = get(FILTER);

		if (filterObj != null) {
			if (filterObj instanceof WritableArray) {
				filters = (WritableArray) filterObj;
				for (i = 0; i < filters.size(); i++) {
					newData = applyFilter(((PdfName) filters.get(i)).getName(), newData);
				}
			} else {
				if (filterObj instanceof PdfName) {
					newData = applyFilter(((PdfName) filterObj).getName(), newData);
				} else {
					throw new PDFException("Invalid stream filter.");
				}
			}
		}
		return newData;
	}

	private byte[] applyFilter(String filterName, byte[] oldData) throws PDFException {
		// Names compare ignoring case, and Flate output also passes through predict. DCTDecode has
		// no branch here and falls through to the exception, so getDctBytes is the way to reach
		// such data.
		if (ValueUtil.equalsIgnoreCaseText(filterName, FLATE_DECODE)) {
			return predict(inflate(oldData));
		}

		if (ValueUtil.equalsIgnoreCaseText(filterName, ASCII85_DECODE)) {
			return new Ascii85Decoder().decode(oldData);
		}

		if (ValueUtil.equalsIgnoreCaseText(filterName, LZW_DECODE)) {
			return decodeLzw(oldData);
		}

		if (ValueUtil.equalsIgnoreCaseText(filterName, CCITT_FAX_DECODE)) {
			return decodeCcittFax(oldData);
		}

		throw new PDFException("Unsupported filter: " + filterName);
	}

	/**
	 * Copies the stream's width and height and the DecodeParms entries into CcittParameters, under
	 * the decoder's own key names; absent entries are simply not put.
	 */
	private byte[] decodeCcittFax(byte[] oldData) throws PDFException {
		CcittParameters pdp = new CcittParameters();
		if (get("width") != null)
			pdp.put("Width", get("width").getValue());
		if (get("height") != null)
			pdp.put("Height", get("height").getValue());

		if (get(DECODE_PARMS) != null) {
			PdfDictionary decodeParms = getDecodeParms();
			if (decodeParms.get(COLUMNS) != null)
				pdp.put("Cols",
						decodeParms.get(COLUMNS).getValue());
			if (decodeParms.get(ROWS) != null)
				pdp.put("Rows",
						decodeParms.get(ROWS).getValue());
			if (decodeParms.get(K_PARAM) != null)
				pdp.put("K", decodeParms.get(K_PARAM).getValue());
			if (decodeParms.get(DAMAGED_ROWS) != null)
				pdp.put("DamagedRowsBeforeError",
						decodeParms.get(DAMAGED_ROWS).getValue());
			if (decodeParms.get(ENCODE_BYTE_ALIGN) != null)
				pdp.put("ByteAlign",
						decodeParms.get(ENCODE_BYTE_ALIGN).getValue());
			if (decodeParms.get(END_OF_LINE) != null)
				pdp.put("DoEOL", decodeParms.get(END_OF_LINE).getValue());
			if (decodeParms.get(BLACK_IS_1) != null)
				pdp.put("BlackIs1", decodeParms.get(BLACK_IS_1).getValue());
			if (decodeParms.get(END_OF_BLOCK) != null)
				pdp.put("DoRTC", decodeParms.get(END_OF_BLOCK).getValue());
		}

		CcittFaxDecoder ccitt = new CcittFaxDecoder(new ByteArrayInputStream(oldData), pdp);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			int i = ccitt.read();
			while (i != -1) {
				baos.write(i);
				i = ccitt.read();
			}
		} catch (IOException e) {
			throw new PDFException("Error decoding stream.");
		}

		return baos.toByteArray();
	}

	private byte[] decodeLzw(byte[] oldData) throws PDFException {
		// Defaults apply for any missing parameter: no predictor, 1 column, 1 colour, 8 bits per
		// component and early change 1.
		int predictor = 1;
		int columns = 1;
		int colors = 1;
		int bpc = 8;
		int earlyChange = 1;
		PdfDictionary parms = getDecodeParms();

		if (parms.get(PREDICTOR) != null)
			predictor = ValueUtil.toInt(parms.get(PREDICTOR));

		if (parms.get(COLUMNS) != null)
			columns = ValueUtil.toInt(parms.get(COLUMNS));

		if (parms.get(COLORS) != null)
			colors = ValueUtil.toInt(parms.get(COLORS));

		if (parms.get(BITS_PER_COMPONENT) != null)
			bpc = ValueUtil.toInt(parms.get(BITS_PER_COMPONENT));

		if (parms.get(EARLY_CHANGE) != null)
			earlyChange = ValueUtil.toInt(parms.get(EARLY_CHANGE));

		// LzwDecoder undoes the predictor itself when it is not 1, so no predict call follows
		// here.
		LzwDecoder lzw = new LzwDecoder(oldData, predictor, columns,
				colors, bpc, earlyChange);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = lzw.read();
		while (i != -1) {
			baos.write(i);
			i = lzw.read();
		}

		return baos.toByteArray();
	}

	// the /DecodeParms dictionary (of an array, the first one not empty), or an empty one
	private PdfDictionary getDecodeParms() {
		PdfObject parms = get(DECODE_PARMS);
		// An array whose dictionaries are all empty falls through the loop and, not being a
		// dictionary itself, yields a new empty one.
		for (int i = 0; parms instanceof WritableArray && i < ((WritableArray) parms).size(); i++)
			if (((WritableArray) parms).get(i) instanceof PdfDictionary && ((PdfDictionary) ((WritableArray) parms).get(i)).keys().hasMoreElements())
				return (PdfDictionary) ((WritableArray) parms).get(i);
		return parms instanceof PdfDictionary ? (PdfDictionary) parms : new PdfDictionary();
	}

	// undoes the /Predictor of Flate data, as LzwDecoder does for LZW data
	private byte[] predict(byte[] oldData) {
		PdfDictionary parms = getDecodeParms();
		// An absent predictor, or predictor 1, returns the input array unchanged; otherwise
		// missing Columns, Colors and BitsPerComponent default to 1, 1 and 8.
		if (parms.get(PREDICTOR) == null || ValueUtil.toInt(parms.get(PREDICTOR)) == 1)
			return oldData;
		Predictor predictor = new Predictor(oldData, ValueUtil.toInt(parms.get(PREDICTOR)),
				parms.get(COLUMNS) != null ? ValueUtil.toInt(parms.get(COLUMNS)) : 1,
				parms.get(COLORS) != null ? ValueUtil.toInt(parms.get(COLORS)) : 1,
				parms.get(BITS_PER_COMPONENT) != null ? ValueUtil.toInt(parms.get(BITS_PER_COMPONENT)) : 8);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int i = predictor.read(); i != -1; i = predictor.read())
			baos.write(i);
		return baos.toByteArray();
	}

	/**
	 * Compresses the data field rather than an argument, so callers set data first, as
	 * CompressedStream does.
	 */
	protected byte[] deflate() throws PDFException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DeflaterOutputStream defStream = new DeflaterOutputStream(baos);

		try {
			defStream.write(data);
			defStream.finish();
			// finish has already pushed every compressed byte into baos, so the array taken before
			// close is complete.
			byte[] result = baos.toByteArray();
			defStream.close();
			return result;

		} catch (IOException e) {
			throw new PDFException("Error encoding stream.");
		}
	}

	private byte[] inflate(byte[] oldData) throws PDFException {
		Inflater decompresser = new Inflater();
		decompresser.setInput(oldData);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];

		try {
			int count;
			// keep reading while the buffer comes back full
			do {
				// E.g. 1200 output bytes arrive as 512, 512, then 176, and the short read ends the
				// loop; end in the finally block frees the zlib state.
				count = decompresser.inflate(buffer);
				if (count > 0)
					baos.write(buffer, 0, count);
			} while (count == buffer.length);

			baos.close();
			return baos.toByteArray();

		} catch (DataFormatException e) {
			throw new PDFException("Error decoding stream.");
		} catch (IOException e) {
			throw new PDFException("Error decoding stream.");
		} finally {
			decompresser.end();
		}
	}

	/**
	 * Output is the dictionary, then the bytes between the stream and endstream lines. RC4 keeps
	 * the byte count, so a Length set for the plain data still fits the encrypted output.
	 */
	public void write(CountingOutputStream os, SecurityHandler securityHandler, Hashtable objects) throws IOException, PDFException {
		super.write(os, securityHandler, objects);
		os.writeString("\nstream\n");

		os.write(getEncryptedData(securityHandler));

		os.writeString("\nendstream");
	}

	/**
	 * Keys RC4 with the inherited objectNumber and generation 0 and leaves data itself unchanged;
	 * without a handler, the data array itself is returned.
	 */
	public byte[] getEncryptedData(SecurityHandler securityHandler) {
		byte[] encData;
		if (securityHandler != null) {
			encData = new RC4Filter(new ObjectKey(
					securityHandler.getKey(), objectNumber, 0).getBytes()).process(data);
		} else {
			encData = data;
		}
		return encData;
	}

	/**
	 * Builds a fresh reference from this stream's number and generation.
	 */
	public PdfReference getParams() {
		return new PdfReference(number, generation);
	}

	public int getNumber() {
		return number;
	}
}

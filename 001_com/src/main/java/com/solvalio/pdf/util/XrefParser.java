/*
 * Reads a whole PDF file front to back and builds a table of its indirect objects, turning the
 * syntax-level tokens from PdfParser into object model types. parse checks the header version and
 * then walks the top-level tokens. It skips xref tables, keeps the first trailer dictionary, and
 * reads each "num gen obj ... endobj" body through readObject, which recurses into readArray and
 * readDictionary. Token reads go through nextToken and peekToken, which share the pushedTokens
 * lookahead buffer. The objects table fills during the walk, so a stream length given as a
 * reference resolves only against objects already read.
 */
package com.solvalio.pdf.util;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfNull;
import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.PdfReference;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableBoolean;
import com.solvalio.pdf.objects.WritableReal;
import com.solvalio.pdf.objects.WritableStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class XrefParser {

	private static final double MIN_VERSION = 1.1;
	private static final double MAX_VERSION = 1.4;
	
	public static final String TRAILER_KEY = "Trailer";
	/**
	 * Largest object number seen by parse; stays -1 when no indirect object has been read.
	 */
	private int maxObjectNumber = -1;
	
	/**
	 * Lookahead buffer: peekToken appends tokens parsed ahead, and nextToken hands them out in
	 * order before asking the parser for more.
	 */
	private Vector pushedTokens = new Vector();
	/**
	 * Result table filled by parse; readDictionary also looks up /Length references here, so only
	 * objects earlier in the file can be found.
	 */
	private Hashtable objects;
	
	/**
	 * Parses all objects of the file. Objects are keyed as "num:gen:R", the first
	 * trailer dictionary under TRAILER_KEY.
	 */
	public Hashtable parse(InputStream in) throws IOException, PDFException {
		in = new java.io.BufferedInputStream(in);
		// Must run before any token is parsed, since it consumes the header bytes and the
		// whitespace after the version; the buffered wrapper above gives readDictionary the mark
		// and reset it needs.
		double version = readHeaderVersion(in);
		// Compared as a number, so a header of "%PDF-1.5" gives 1.5 and is rejected.
		if (version < MIN_VERSION || version > MAX_VERSION) {
			throw new PDFException("Unsupported PDF version: " + version); //$NON-NLS-1$
		}

		PdfParser parser = new PdfParser();

		objects = new Hashtable();

		for (;;) {
			com.solvalio.pdf.syntax.PdfObject token = nextToken(in, parser);

			if (token instanceof com.solvalio.pdf.syntax.EofMarker) {
				break;
			} else if (token.matches("xref")) { //$NON-NLS-1$
				skipXrefSection(in, parser);
			} else if (token.matches("trailer")) { //$NON-NLS-1$
				PdfDictionary trailer = readTrailer(in, parser);

				// A later trailer is still read but dropped, so the first one in file order is
				// returned.
				if (!objects.containsKey(TRAILER_KEY)) {
					objects.put(TRAILER_KEY, trailer);
				}
			} else if (token.matches("startxref")) { //$NON-NLS-1$
				verifyStartXref(in, parser);
			} else {
				// Any other token must start an indirect object; for example "12 0 obj" gives
				// objNum 12 and genNum 0.
				com.solvalio.pdf.syntax.PdfObject token2 = nextToken(in, parser);
				com.solvalio.pdf.syntax.PdfObject token3 = nextToken(in, parser);
				if (!(token instanceof com.solvalio.pdf.syntax.PdfInteger) || !(token2 instanceof com.solvalio.pdf.syntax.PdfInteger) || !token3.matches("obj")) { //$NON-NLS-1$
					throw new PDFException("Malformed object reference."); //$NON-NLS-1$
				}

				int objNum = ((com.solvalio.pdf.syntax.PdfInteger) token).getValue();
				int genNum = ((com.solvalio.pdf.syntax.PdfInteger) token2).getValue();
				
				maxObjectNumber = Math.max(maxObjectNumber, objNum);
				
				PdfObject fullObj = readObject(nextToken(in, parser), in, parser, objNum, genNum);

				com.solvalio.pdf.syntax.PdfObject endObject = nextToken(in, parser);

				if (!endObject.matches("endobj")) { //$NON-NLS-1$
					throw new PDFException("Error parsing PDF at object " + objNum + " " + genNum); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// A repeated num and gen replaces the earlier entry, so the last definition in the
				// file wins.
				objects.put(objNum + ":" + genNum + ":R", fullObj); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		return objects;
	}
	
	/**
	 * Get the maximum object number. This will return -1 if parse() hasn't been called, yet.
	 */
	public int getMaxObjectNumber() {
		return maxObjectNumber;
	}

	/**
	 * Converts one already consumed token into a model object, reading further tokens for
	 * references, arrays and dictionaries; nested values are read with -1 numbers, so only a
	 * stream that is an object's direct body gets its real numbers.
	 */
	private PdfObject readObject(com.solvalio.pdf.syntax.PdfObject token, InputStream in, PdfParser parser, int objNum, int genNum)
			throws IOException, PDFException {
		if (token instanceof com.solvalio.pdf.syntax.PdfBoolean) {
			return new WritableBoolean(((com.solvalio.pdf.syntax.PdfBoolean) token).getValue());
		} else if (token instanceof com.solvalio.pdf.syntax.PdfInteger) {
			// Two tokens of lookahead decide number versus reference: "5 0 R" becomes a reference
			// to 5 0, while "5 0 ]" leaves both peeked tokens buffered and yields the number 5.
			com.solvalio.pdf.syntax.PdfObject next0 = peekToken(in, parser, 0);
			com.solvalio.pdf.syntax.PdfObject next1 = peekToken(in, parser, 1);
			if (next0 instanceof com.solvalio.pdf.syntax.PdfInteger && next1.matches("R")) { //$NON-NLS-1$
				nextToken(in, parser);
				nextToken(in, parser);
				return new PdfReference(((com.solvalio.pdf.syntax.PdfInteger) token).getValue(), ((com.solvalio.pdf.syntax.PdfInteger) next0).getValue());
			}
			return new PdfNumber(((com.solvalio.pdf.syntax.PdfInteger) token).getValue());
		} else if (token instanceof com.solvalio.pdf.syntax.PdfReal) {
			return new WritableReal(((com.solvalio.pdf.syntax.PdfReal) token).getValue());
		} else if (token instanceof com.solvalio.pdf.syntax.PdfString) {
			return new PdfString(((com.solvalio.pdf.syntax.PdfString) token).getChars());
		} else if (token instanceof com.solvalio.pdf.syntax.PdfName) {
			return new PdfName(((com.solvalio.pdf.syntax.PdfName) token).getValue());
		} else if (token.matches("[")) { //$NON-NLS-1$
			return readArray(in, parser);
		} else if (token.matches("<<")) { //$NON-NLS-1$
			return readDictionary(in, parser, objNum, genNum);
		} else if (token instanceof com.solvalio.pdf.syntax.ContentOperator || token instanceof com.solvalio.pdf.syntax.PdfReference) {
			return new PdfNull();
		} else {
			throw new PDFException("Unrecognized pdf object."); //$NON-NLS-1$
		}
	}

	/**
	 * Reads values until "]"; the opening bracket was already consumed by the caller, and end of
	 * file throws.
	 */
	private WritableArray readArray(InputStream in, PdfParser parser) throws IOException, PDFException {
		WritableArray array = new WritableArray();

		for (;;) {
			com.solvalio.pdf.syntax.PdfObject token = nextToken(in, parser);

			if (token instanceof com.solvalio.pdf.syntax.EofMarker) {
				throw new PDFException("Unexpected end of file."); //$NON-NLS-1$
			} else if (token.matches("]")) { //$NON-NLS-1$
				break;
			} else {
				array.add(readObject(token, in, parser, -1, -1));
			}
		}

		return array;
	}

	/**
	 * Reads name and value pairs after "<<" until ">>"; if the next token is "stream", it reads
	 * the data and returns a WritableStream carrying the same entries instead of the dictionary.
	 */
	private PdfObject readDictionary(InputStream in, PdfParser parser, int objNum, int genNum) throws IOException, PDFException {
		PdfDictionary dictionary = new PdfDictionary();

		for (;;) {
			com.solvalio.pdf.syntax.PdfObject token = nextToken(in, parser);

			if (token instanceof com.solvalio.pdf.syntax.EofMarker) {
				throw new PDFException("Unexpected end of file."); //$NON-NLS-1$
			} else if (token.matches(">>")) { //$NON-NLS-1$
				break;
			} else {
				// Keys must be names; any other token in key position throws.
				if (!(token instanceof com.solvalio.pdf.syntax.PdfName)) {
					throw new PDFException("Malformed dictionary entry."); //$NON-NLS-1$
				}

				PdfName name = new PdfName(((com.solvalio.pdf.syntax.PdfName) token).getValue());

				com.solvalio.pdf.syntax.PdfObject token2 = nextToken(in, parser);

				dictionary.put(name.getName(), readObject(token2, in, parser, -1, -1));
			}
		}

		// Only peeked, so a token that is not "stream" stays buffered for the caller.
		com.solvalio.pdf.syntax.PdfObject next = peekToken(in, parser, 0);

		if (next.matches("stream")) { //$NON-NLS-1$
			nextToken(in, parser);

			// the parser already holds the end of line after "stream"
			int ch = parser.read(in);

			// Skips a single CR, LF or CR LF after the keyword, leaving ch as the first data byte.
			if (ch == 0x0D) {
				ch = in.read();
			}

			if (ch == 0x0A) {
				ch = in.read();
			}
			
			int matched = 0;
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();

			// /Length bytes are data; a reference to an object not read yet gives 0
			PdfObject lengthObj = dictionary.get("Length"); //$NON-NLS-1$
			if (lengthObj instanceof PdfReference) {
				lengthObj = (PdfObject) objects.get(((PdfReference) lengthObj).toKey());
			}
			int length = ValueUtil.toInt(lengthObj);
			int first = ch;
			// The mark sits just after the first data byte, which is why a reset puts first back
			// into ch.
			in.mark(length + 20);
			// Copies at most length bytes, stopping early at end of file; afterwards ch holds the
			// byte after them.
			for (int i = 0; i < length && ch != -1; i++) {
				bout.write(ch);
				ch = in.read();
			}

			// Copy raw bytes after them until "endstream"; partial matches are written back out.
			for (;;) {
				// More than two bytes past length means the declared length was wrong; e.g.
				// /Length 3 over "hello\nendstream" writes "hello\n", size 6 exceeds 5, so the
				// data is scanned again with length 0, which also turns this check off.
				if (length > 0 && (ch == -1 || bout.size() > length + 2)) {
					// "endstream" does not follow them: read the data again up to it
					in.reset();
					ch = first;
					length = 0;
					matched = 0;
					bout.reset();
					continue;
				}
				if (ch == -1) {
					throw new PDFException("Unexpected end of file."); //$NON-NLS-1$
				}

				// matched counts the leading letters of "endstream" seen so far; they are held
				// back from bout until the match fails or completes.
				char expected = "endstream".charAt(matched); //$NON-NLS-1$

				
				if (ch == expected) {
					// The final "m" ends the loop without being written, so bout never holds the
					// keyword.
					if (matched == "endstream".length() - 1) { //$NON-NLS-1$
						break;
					}

					matched++;
				} else if (matched > 0) {
					bout.write("endstream".substring(0, matched).getBytes()); //$NON-NLS-1$
					matched = 0;

					// the byte that broke the match may start a new one
					if (ch == "endstream".charAt(0)) { //$NON-NLS-1$
						matched = 1;
					} else {
						bout.write(ch);
					}
				} else {
					bout.write(ch);
				}

				ch = in.read();
			}

			// Streams inside arrays, dictionaries or the trailer get -1 here.
			WritableStream stream = new WritableStream(objNum, genNum);
			stream.copyFrom(dictionary);

			// the end of line before "endstream" is not part of the data
			byte[] data = bout.toByteArray();
			int end = data.length;
			// Trims at most one LF, then one CR, and never cuts into the declared length; e.g.
			// /Length 5 over "hello\r\nendstream" collects 7 bytes and trims to "hello".
			if (end > length && data[end - 1] == 0x0A)
				end--;
			if (end > length && data[end - 1] == 0x0D)
				end--;
			stream.setData(java.util.Arrays.copyOf(data, end));

			return stream;
		}

		return dictionary;
	}

	/**
	 * Takes the oldest buffered lookahead token first, so peeked tokens come back in file order.
	 */
	private com.solvalio.pdf.syntax.PdfObject nextToken(InputStream in, PdfParser parser) throws PDFException {
		if (pushedTokens.size() > 0) {
			return (com.solvalio.pdf.syntax.PdfObject) pushedTokens.remove(0);
		}

		return parser.parseObject(in);
	}

	/**
	 * Looks ahead without consuming; buffered tokens are handed out by nextToken first.
	 */
	private com.solvalio.pdf.syntax.PdfObject peekToken(InputStream in, PdfParser parser, int depth) throws PDFException {
		// Parses just enough tokens for index depth to exist; e.g. with an empty buffer, depth 1
		// parses two tokens and returns the second.
		int diff = depth - pushedTokens.size() + 1;

		if (diff > 0) {
			for (int c = 0; c < diff; c++) {
				pushedTokens.addElement(parser.parseObject(in));
			}
		}

		return (com.solvalio.pdf.syntax.PdfObject) pushedTokens.elementAt(depth);
	}

	/**
	 * Consumes subsections, each a "start count" header followed by count entries of offset,
	 * generation and keyword, and stops at the first non-integer such as "trailer", which stays
	 * buffered for parse.
	 */
	private void skipXrefSection(InputStream in, PdfParser parser)
			throws PDFException, IOException {
		com.solvalio.pdf.syntax.PdfObject token = peekToken(in, parser, 0);

		while (token instanceof com.solvalio.pdf.syntax.PdfInteger) {
			nextToken(in, parser);
			int count = ((com.solvalio.pdf.syntax.PdfInteger) parser.parseObject(in)).getValue();

			for (int c2 = 0; c2 < count; c2++) {
				com.solvalio.pdf.syntax.PdfObject token2 = nextToken(in, parser);
				com.solvalio.pdf.syntax.PdfObject token3 = nextToken(in, parser);
				com.solvalio.pdf.syntax.PdfObject token4 = nextToken(in, parser);

				if (!(token2 instanceof com.solvalio.pdf.syntax.PdfInteger)
						|| !(token3 instanceof com.solvalio.pdf.syntax.PdfInteger)
						|| !(token4 instanceof com.solvalio.pdf.syntax.ContentOperator)) {
					throw new PDFException("Invalid XRef section."); //$NON-NLS-1$
				}
			}

			token = peekToken(in, parser, 0);
		}
	}

	/**
	 * Expects "<<" right after "trailer"; the dictionary gets -1 numbers because it is not an
	 * indirect object.
	 */
	private PdfDictionary readTrailer(InputStream in, PdfParser parser)
			throws PDFException, IOException {
		com.solvalio.pdf.syntax.PdfObject token2 = nextToken(in, parser);

		if (!token2.matches("<<")) { //$NON-NLS-1$
			throw new PDFException("Invalid trailer section"); //$NON-NLS-1$
		}

		return (PdfDictionary) readDictionary(in, parser, -1, -1);
	}

	/**
	 * Only checks and consumes the offset after "startxref"; its value is not used.
	 */
	private void verifyStartXref(InputStream in, PdfParser parser)
			throws PDFException, IOException {
		com.solvalio.pdf.syntax.PdfObject token2 = nextToken(in, parser);

		if (!(token2 instanceof com.solvalio.pdf.syntax.PdfInteger)) {
			throw new PDFException("Invalid StartXRef section."); //$NON-NLS-1$
		}
	}

	/**
	 * Skips leading whitespace, requires "%PDF-", then reads up to the next whitespace or end of
	 * file; e.g. "%PDF-1.4\n" gives the text "1.4" and so 1.4, and the terminating byte is
	 * consumed.
	 */
	private double readHeaderVersion(InputStream in) throws IOException, PDFException {
		//Check file header. 
		char[] HEADER = "%PDF-".toCharArray(); //$NON-NLS-1$

		int ch = in.read();

		int count = 0;

		while ((ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r')
				&& ch != -1) {
			ch = in.read();
		}
		
		while (count < HEADER.length && ch == HEADER[count]) {
			count++;
			ch = in.read();
		}

		// A mismatch at any header byte leaves count short of the five header characters.
		if (count < HEADER.length) {
			throw new PDFException("Did not find PDF header."); //$NON-NLS-1$
		}

		StringBuffer version = new StringBuffer();

		while (ch != -1 && ch != ' ' && ch != '\t' && ch != '\n' && ch != '\r') {
			version.append((char) ch);

			ch = in.read();
		}

		return ValueUtil.toDouble(version.toString());
	}
}

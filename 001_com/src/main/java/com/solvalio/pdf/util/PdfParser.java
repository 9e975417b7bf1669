/*
 * Turns a PDF byte stream into tokens, one object per parseObject call. A one-character lookahead
 * in pushedBack is shared by read and peek, so a peeked character is what the next read returns.
 * Arrays and dictionaries are not built here: their brackets come back as ContentOperator tokens
 * ("[", "<<", ">>"), and callers assemble the structure. readUntil calls in.read directly rather
 * than read, so it does not consume a character held by peek. charClass sorts bytes into regular,
 * whitespace and delimiter for all scanning.
 */
package com.solvalio.pdf.util;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.syntax.ContentOperator;
import com.solvalio.pdf.syntax.EofMarker;
import com.solvalio.pdf.syntax.PdfBoolean;
import com.solvalio.pdf.syntax.PdfInteger;
import com.solvalio.pdf.syntax.PdfName;
import com.solvalio.pdf.syntax.PdfObject;
import com.solvalio.pdf.syntax.PdfReal;
import com.solvalio.pdf.syntax.PdfReference;
import com.solvalio.pdf.syntax.PdfString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PdfParser {
	/**
	 * Holds the peeked byte, with -1 meaning empty; when peek hits end of stream it stores -1, so
	 * the next read calls in.read again.
	 */
	private int pushedBack = -1;
	public static final char EOF = (char) -1;

	public char read(InputStream in) throws IOException {
		char ch;

		if (pushedBack != -1) {
			ch = (char) pushedBack;
			pushedBack = -1;
		} else {
			ch = (char) in.read();
		}

		return ch;
	}

	public char peek(InputStream in) throws IOException {
		if (pushedBack != -1) {
			return (char) pushedBack;
		}

		pushedBack = in.read();
		return (char) pushedBack;
	}

	public PdfObject parseObject(InputStream in) throws PDFException {
		try {
			char ch = ' ';
			boolean bComment = false;

			// Loops only over whitespace and comments; every token branch returns, and running out
			// of input falls through to EofMarker.
			while ((ch = read(in)) != EOF) {
				// Comment
				if (bComment) {
					if (ch == 10 || ch == 13) {
						bComment = false;
						continue;
					} else {
						continue;
					}
				}

				if (ch == '%') {
					bComment = true;
					continue;
				}

				if (charClass[ch] == WHITESPACE) {
					continue;
				}

				// Number
				if (ch >= '0' && ch <= '9' || ch == '-' || ch == '.') {
					int v = 0;
					boolean bNeg = false;

					if (ch == '-') {
						bNeg = true;
					} else if (ch == '.') {
						// The leading '.' is already consumed, so parseReal starts directly at the
						// fraction digits.
						return parseReal(in, 0, false);
					} else {
						v = ch - 48; // add the first digit
					}

					while (ValueUtil.isDigit(ch = peek(in))) {
						read(in);
						v = v * 10 + (ch - 48);
					}

					if (ch == '.') {
						read(in);
						return parseReal(in, v, bNeg);
					} else {
						if (bNeg) {
							v = -v;
						}
						return new PdfInteger(v);
					}
				}

				// String
				if (ch == '(') {
					CharBuilder value = new CharBuilder(); // array of Unicode characters
					// Balanced parentheses inside the string are kept as text, and only the ')'
					// that brings the count to zero ends it; that closing ')' is not appended.
					int parenCount = 1;
					boolean bFound = false;

					do {
						// EOF doubles as a "nothing to append" marker, which is used for the outer
						// closing parenthesis and for backslash line continuations.
						char nextChar = EOF;
						ch = read(in);

						switch (ch) {
						case EOF:
							throw new PDFException("Unterminated string");

						case '(':
							++parenCount;
							nextChar = ch;
							break;

						case ')':
							if (--parenCount == 0) {
								bFound = true;
							} else {
								nextChar = ch;
							}
							break;

						case '\\':
							switch (ch = read(in)) {
							case EOF:
								throw new PDFException("Unterminated string");
								
							case 'n':
								nextChar = '\n';
								break;

							case 'r':
								nextChar = '\r';
								break;

							case 't':
								nextChar = '\t';
								break;

							case 'b':
								nextChar = '\b';
								break;

							case 'f':
								nextChar = '\f';
								break;

							case '\n':
								break;

							// A backslash before CR, LF or CR LF is a line continuation and
							// contributes nothing to the string.
							case '\r':
								if (peek(in) == '\n') {
									read(in);
								}
								break;

							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7': {
								// Takes up to three octal digits: "\101" gives 1*64 + 0*8 + 1 =
								// 65, and "\53" gives 5*8 + 3 = 43.
								int octal = ch - 48;
								char octch = peek(in);

								if (octch >= '0' && octch <= '7') {
									read(in);
									octal = (octal << 3) + (octch - 48);
									octch = peek(in);

									if (octch >= '0' && octch <= '7') {
										read(in);
										octal = (octal << 3) + (octch - 48);
									}
								}

								nextChar = (char) octal;
								break;
							}

							default:
								nextChar = ch;
								break;
							}
							break;

						default:
							nextChar = ch;
							break;
						}

						if (nextChar != EOF) {
							value.append(nextChar);
						}
					} while (!bFound);

					return new PdfString(value.toCharArray());
				}

				// Name
				if (ch == '/') {
					StringBuffer value = new StringBuffer();

					// A name runs until whitespace, a delimiter or EOF; charClass value 0 marks a
					// regular character.
					while ((ch = peek(in)) != EOF && charClass[ch] == 0) {
						read(in);

						// #xx hex escape inside a name
						if (ch == '#') {
							char hexch = peek(in);

							if (ValueUtil.isHexDigit(hexch)) {
								// "#41" decodes as (4 << 4) + 1 = 65; a '#' that is not followed
								// by a hex digit is kept literally.
								ch = (char) (ValueUtil.hexDigitValue(hexch));
								read(in);
								ch = (char) (ch << 4);
								hexch = read(in);
								if (!ValueUtil.isHexDigit(hexch)) {
									throw new PDFException("Illegal digit in hex char in name");
								}

								ch += ValueUtil.hexDigitValue(hexch);
							}
						}

						value.append(ch);
					}

					return new PdfName(value.toString());
				}

				// Array
				if (ch == '[' || ch == ']') {
					return new ContentOperator(String.valueOf(ch));
				}

				// Hex String / Dictionary
				if (ch == '<') {
					ch = peek(in);

					// Dictionary
					if (ch == '<') {
						read(in);
						return new ContentOperator("<<");
					}

					// Hex String
					CharBuilder value = new CharBuilder(); // array of Unicode characters
					char hexch = '\0';
					int count = 0;

					while (true) {
						ch = read(in);

						if (ch == '>') {
							if (count == 1) {
								// With an odd number of digits, the last one becomes the high
								// nibble, so "<414>" yields 0x41 followed by 0x40.
								value.append((char) (hexch << 4));
							}
							break;
						}
						if (ch == EOF) {
							throw new PDFException("Unterminated hex string");
						}
						if (charClass[ch] == WHITESPACE) {
							continue;
						}

						// Shifting the accumulated nibble left makes room for the new digit;
						// before the first digit hexch is 0, so the shift changes nothing.
						hexch = (char) (hexch << 4);

						if (ValueUtil.isHexDigit(ch)) {
							hexch += ValueUtil.hexDigitValue(ch);
						} else {
							throw new PDFException("Illegal character " + (int) ch + " in hex string.");
						}

						++count;

						if (count == 2) {
							value.append(hexch);
							count = 0;
							hexch = '\0';
						}
					}

					return new PdfString(value.toCharArray());
				}

				if (ch == '>') {
					ch = peek(in);

					if (ch == '>') {
						read(in);
						return new ContentOperator(">>");
					}

					// A single '>' that is not part of ">>" cannot appear outside a hex string.
					throw new PDFException("Illegal character '>'");
				}

				// Delimiters that cannot start an object
				if (ch == ')' || ch == '{' || ch == '}') {
					throw new PDFException("Illegal character '" + ch + "'");
				}

				// Keyword
				StringBuffer value = new StringBuffer();
				value.append(ch);

				while ((ch = peek(in)) != EOF && charClass[ch] == 0) {
					read(in);
					value.append(ch);
				}

				String keyword = value.toString();

				// The keyword is matched by prefix, so any keyword that begins with "true" also
				// yields true.
				if (keyword.startsWith("true")) {
					return new PdfBoolean(true);
				}

				if (keyword.startsWith("false")) {
					return new PdfBoolean(false);
				}

				if (keyword.startsWith("null")) {
					// The keyword null is returned as a PdfReference built with no arguments.
					return new PdfReference();
				}

				return new ContentOperator(keyword);
			}
		} catch (IOException ioex) {
			throw new PDFException("Error reading file.");
		}

		return new EofMarker();
	}

	// Parses the fractional digits of a real number. Stops at the first non-digit.
	private PdfReal parseReal(InputStream in, int ipart, boolean neg) throws IOException {
		char ch;

		double value = ipart;
		double scale = 0.1;

		while (true) {
			// scale is the place value of the next fractional digit
			if (ValueUtil.isDigit((ch = peek(in)))) {
				read(in);

				value += scale * (ch - 48);
				scale = scale * 0.1;
			} else {
				break;
			}
		}

		if (neg) {
			value = -value;
		}

		return new PdfReal(value);
	}

	public byte[] readUntil(InputStream in, String stopPattern) throws PDFException {
		try {
			// Skips one leading CR, LF or CR LF before collecting bytes.
			int c = in.read();

			if (c == 13) {
				c = in.read();
			}

			if (c == 10) {
				c = in.read();
			}

			// patternpos counts how many bytes of stopPattern have matched so far. The pattern
			// itself is not included in the result, and reaching end of stream first throws.
			int patternpos = 0;
			ByteArrayOutputStream bo = new ByteArrayOutputStream();

			while (true) {
				if (c == -1) {
					throw new PDFException("Unexpected end of file.");
				}

				byte b = (byte) c;

				if (b == stopPattern.charAt(patternpos)) {
					if (patternpos == stopPattern.length() - 1) {
						break;
					}
					patternpos++;
				} else if (patternpos > 0) {
					// A partial match that breaks is written back out; the current byte may start
					// a new match, and is written out only when it does not.
					bo.write(stopPattern.substring(0, patternpos).getBytes());
					patternpos = 0;
					if (b == stopPattern.charAt(0)) {
						patternpos = 1;
					} else {
						bo.write(b);
					}
				} else {
					bo.write(b);
				}

				c = in.read();
			}
			return bo.toByteArray();
		} catch (IOException ioex) {
			throw new PDFException("Error reading file.");
		}
	}

	/**
	 * Covers byte values 0 to 255, with 0 meaning regular, WHITESPACE meaning 1 and DELIMITER
	 * meaning 2; EOF is always checked before a lookup.
	 */
	private static final char[] charClass = new char[256];
	private static final char WHITESPACE = '\1';
	private static final char DELIMITER = '\2';

	static {
		charClass[0] = WHITESPACE;
		charClass[9] = WHITESPACE;
		charClass[10] = WHITESPACE;
		charClass[12] = WHITESPACE;
		charClass[13] = WHITESPACE;
		charClass[32] = WHITESPACE;
		charClass['('] = DELIMITER;
		charClass[')'] = DELIMITER;
		charClass['<'] = DELIMITER;
		charClass['>'] = DELIMITER;
		charClass['['] = DELIMITER;
		charClass[']'] = DELIMITER;
		charClass['{'] = DELIMITER;
		charClass['}'] = DELIMITER;
		charClass['/'] = DELIMITER;
		charClass['%'] = DELIMITER;
	}
}

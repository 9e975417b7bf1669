package com.solvalio.pdf.util;

import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfNumber;
import com.solvalio.pdf.objects.WritableArray;
import com.solvalio.pdf.objects.WritableBoolean;
import com.solvalio.pdf.objects.WritableReal;
import com.solvalio.pdf.syntax.PdfInteger;
import com.solvalio.pdf.syntax.PdfReal;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Typical value manipulations.
 */
public class ValueUtil {
	private static final int DEFAULT_PRECISION = 9;
	public static final int RANDOM_DIGITS = 0;
	public static final int RANDOM_LETTERS = 1;
	public static final int RANDOM_LETTERS_AND_DIGITS = 2;

	public static final String FALSE_TEXT = "False";
	public static final String ZERO_TEXT = "0";
	public static final String TRUE_TEXT = "True";
	public static final String ONE_TEXT = "1";

	/**
	 * Is the character a whitespace character?
	 */
	public static boolean isWhitespace(char c) {
		// Only these four characters count; form feed and other Unicode spaces are not whitespace
		// here, unlike String.trim().
		return (c == ' ' || c == '\n' || c == '\r' || c == '\t');
	}

	/**
	 * Are the two values equal?
	 */
	public static boolean equalsAsText(Object o1, Object o2) {
		if (o1 == null && o2 == null)
			return true;
		if (o1 == null || o2 == null)
			return false;
		// Compares text forms, so the Integer 5 and the String "5" are equal.
		return o1.toString().equals(o2.toString());
	}

	/**
	 * Compare two values that may be any sort of object.
	 */
	public static int compareValues(Object o1, Object o2) {
		if (o1 == null && o2 == null)
			return 0;
		if (o1 == null) // nulls sort before text
			return -1;
		if (o2 == null)
			return 1;
		// Comparables of different types, such as Integer and String, usually throw
		// ClassCastException and fall through to the text comparison.
		if (o1 instanceof Comparable && o2 instanceof Comparable)
			try {
				return ((Comparable) o1).compareTo(o2);
			} catch (ClassCastException e) {
				// do nothing--will be dealt with by fallback
			}
		// Text order differs from numeric order: "10" sorts before "9".
		return o1.toString().compareTo(o2.toString());
	}

	/**
	 * Is Text within Other?
	 */
	public static boolean containsText(Object text, Object other) {
		String string1 = toText(text);
		String string2 = toText(other);
		// An empty other is found at index 0, so any non-null text contains it.
		if (string1 == null || string2 == null || string1.indexOf(string2) == -1)
			return false;
		return true;
	}

	/**
	 * make a random string
	 */
	public static String randomString(int length, int type) {
		String answer = "";
		String words[] = null;
		int index = 0;
		int wordsLength = 0;

		Random random = new Random();
		// Type 0 gives digits and 1 gives lowercase letters. Every other value, including
		// RANDOM_LETTERS_AND_DIGITS, gives both. A length of zero or less gives an empty string.
		switch (type) {

		case RANDOM_DIGITS: // 0-9
			words = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
			wordsLength = words.length;
			break;
		case RANDOM_LETTERS: // a-z
			words = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q",
					"r", "s", "t", "u", "v", "w", "x", "y", "z" };
			wordsLength = words.length;
			break;
		default: // a-z 0-9
			words = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q",
					"r", "s", "t", "u", "v", "w", "x", "y", "z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

			wordsLength = words.length;
			break;
		}

		int i = 0;

		while (i < length) {
			index = random.nextInt(wordsLength); // Random int between 0 and
			// wordsLength;

			answer += words[index];
			i++;
		}

		return answer;
	}

	/**
	 * Add zeros to the beginning of value to make it at least length long.
	 */
	public static String padWithZeros(Object value, int length) {
		// what do they want?
		String text = toStringOrEmpty(value);

		// pad with zeros
		for (int i = text.length(); i < length; i++)
			text = '0' + text;

		// Text already at or over length is returned unchanged; 42 with length 5 gives "00042".
		return text;
	}

	/**
	 * Format an address line.
	 */
	public static String formatAddressLine(Object address, Object city, Object zipcode) {
		String line = "";

		if (isBlank(address)) {
			// A null city becomes a single space, so (null, null, null) gives "   " rather than an
			// empty string.
			line = toStringOrSpace(city) + " " + formatZip(zipcode);
		} else {
			if (isBlank(city) && isBlank(zipcode))
				line = toStringOrSpace(address);
			else
				line = toStringOrSpace(address) + ", " + toStringOrSpace(city) + " " + formatZip(zipcode);
		}

		return line;
	}

	/**
	 * Format a byte size, adding a code to the end.
	 */
	public static String formatByteSize(long bytes, char code) {
		// is it small?
		if (bytes < 10 * 1024) { // 10k
			// Below 10240 bytes the size is shown as whole bytes with no code appended.
			DecimalFormat df = new DecimalFormat("#,##0");
			return df.format(bytes) + "   bytes";
		}

		// it is bigger
		if (bytes < 1024 * 1024) {
			// From 10 KB up to 1 MB; 15360 bytes gives "15.00 K" followed by the code.
			DecimalFormat df = new DecimalFormat("#,##0.00");
			return df.format(bytes / 1024.0) + " K" + code;
		}

		// it is even bigger
		DecimalFormat df = new DecimalFormat("#,##0.00");
		// 1 MB and above; 1572864 bytes gives "1.50 M" followed by the code.
		return df.format(bytes / (1024.0 * 1024.0)) + " M" + code;
	}

	/**
	 * Get the gender name from a gender code.
	 */
	public static String genderName(Object gender) {
		String genderName = new String();
		// Matching is exact and case-sensitive; "m" or any other code gives an empty string.
		if (gender != null && equalsAsText(gender, "M"))
			genderName = "Male";
		else if (gender != null && equalsAsText(gender, "F"))
			genderName = "Female";
		return genderName;
	}

	/**
	 * Format a range like [a, b].
	 */
	public static String formatBracketPair(Object o1, Object o2) {
		// is there something to display?
		String range = new String();
		if (o1 == null && o2 == null)
			return range;

		// do it
		range = "[";
		if (o1 != null)
			range += o1.toString();
		if (o2 != null) {
			if (o1 != null)
				range += ", ";
			range += o2.toString();
		}
		range += "]";

		// all done
		return range;
	}

	/**
	 * Format something as a currency amount.
	 */
	public static String formatCurrency(double amount) {
		// -0.0 also equals 0, so it never shows as "($0.00)".
		if (amount == 0)
			return "$0.00";
		DecimalFormat df = new DecimalFormat("#,##0.00");
		if (amount > 0)
			return "$" + df.format(amount);
		// Negative amounts are shown in parentheses; -1234.5 gives "($1,234.50)".
		return "($" + df.format(-1 * amount) + ")";
	}

	/**
	 * Convert the text to a number and then format it as currency.
	 */
	public static String formatCurrencyValue(Object value) {
		// Text that does not parse becomes 0 and shows as "$0.00".
		return formatCurrency(toDouble(value));
	}

	/**
	 * Join the two values, adding commas, but only if the two values exist.
	 */
	public static String joinNonBlank(Object o1, Object o2) {
		// need some text
		String text = new String();

		// add the first text
		if (!isBlank(o1))
			text = o1.toString();

		// add the second
		if (!isBlank(o2)) {
			if (text.length() > 0)
				text += ", ";
			text += o2.toString();
		}

		// all done
		return text;
	}

	/**
	 * Join the three values, adding commas and spaces, but only if the two
	 * values exist. Add a space before the third value.
	 */
	public static String joinNonBlankParts(Object value1, Object value2, Object value3) {
		// need some text
		String text = new String();

		// add the first text
		if (!isBlank(value1))
			text = value1.toString();

		// add the second
		if (!isBlank(value2)) {
			if (text.length() > 0)
				text += ", ";
			text += value2.toString();
		}

		// add the third
		if (!isBlank(value3)) {
			// ("A", null, "B") gives "A, B" and ("A", "B", "C") gives "A, B C". With only value3
			// set, the result keeps a leading space: " C".
			if (!isBlank(value1) && isBlank(value2))
				text += ",";
			text += toText(" " + value3);
		}

		// all done
		return text;
	}

	/**
	 * Find <none> when this is blank.
	 */
	public static String orNone(Object value) {
		if (isBlank(value))
			return "<none>";
		return toText(value);
	}

	/**
	 * Format a phone number.
	 */
	public static String formatPhone(Object value) {
		// just a blank?
		if (value == null || value.toString().length() == 0)
			return "";

		// too short?
		if (value.toString().length() < 10)
			return toText(value);

		// do it
		String text = value.toString();
		String answer = new String();
		// Exactly ten characters: "5551234567" gives "(555) 123-4567". Longer text puts the
		// remainder after " x" as an extension.
		if (text.length() == 10)
			answer = "(" + text.substring(0, 3) + ") " + text.substring(3, 6) + "-" + text.substring(6, 10);
		else
			answer = "(" + text.substring(0, 3) + ") " + text.substring(3, 6) + "-" + text.substring(6, 10) + " x"
					+ text.substring(10);

		// all done
		return answer;
	}

	/**
	 * Format a social security number.
	 */
	public static String formatSsn(Object value) {
		// too short?
		if (value == null || value.toString().length() < 9)
			return " ";

		// do it
		String text = value.toString();
		String answer = new String();
		// Only the first nine characters are used; "123456789" gives "123-45-6789". Null or short
		// input gives a single space, not an empty string.
		answer += text.substring(0, 3) + "-";
		answer += text.substring(3, 5) + "-";
		answer += text.substring(5, 9);
		return answer;
	}

	/**
	 * Format a time value.
	 */
	public static String formatTime(Object time) {
		// need a string that we'll hold the values in after calculation
		String st = null;

		// get a formatter to turn the raw time data into text
		SimpleDateFormat formatter = new SimpleDateFormat("h:mm a", new Locale("en", "US"));

		// calculate and return if we have a value to calculate from
		if (!ValueUtil.isBlank(time))
			st = formatter.format((Date) time);
		// Null when the time is blank. Otherwise the value must be a Date or the cast throws
		// ClassCastException. Locale is fixed to US English, so 14:05 gives "2:05 PM".
		return st;
	}

	/**
	 * Format a zip code for presentation.
	 */
	public static String formatZip(Object value) {
		// just a blank?
		if (value == null || value.toString().length() == 0)
			return "";

		// too short?
		if (value.toString().length() <= 5)
			return toText(value);

		// add a dash
		String text = value.toString();
		String answer = new String();
		// Any text longer than five characters gets a dash after the fifth; "123456789" gives
		// "12345-6789".
		if (text.length() > 5) // 12345-6789
			answer = text.substring(0, 5) + "-" + text.substring(5);

		// all done
		return answer;
	}

	/**
	 * Return the width of the string in pixels if this component were to paint
	 * itself.
	 */
	public static int stringWidth(String text, Component component) {
		// nothing to draw?
		if (text == null)
			return 0;

		// do it
		FontMetrics fontMetrics = component.getFontMetrics(component.getFont());
		return fontMetrics.stringWidth(text);
	}

	/**
	 * Are the two values equal?
	 */
	public static boolean equalsIgnoreCaseText(Object o1, Object o2) {
		if (o1 == null && o2 == null)
			return true;
		if (o1 != null && o2 == null || o1 == null && o2 != null)
			return false;
		return o1.toString().equalsIgnoreCase(o2.toString());
	}

	/**
	 * Compare the two strings, ignoring case.
	 */
	public static int compareIgnoreCase(Object s1, Object s2) {
		if (s1 == null && s2 == null)
			return 0;
		if (s1 == null) // nulls sort before text
			return -1;
		if (s2 == null)
			return 1;
		// Only when both are Strings are they lowercased first. Other Comparables compare
		// case-sensitively via compareTo.
		if (s1 instanceof String && s2 instanceof String)
			return ((String) s1).toLowerCase().compareTo(((String) s2).toLowerCase());
		if (s1 instanceof Comparable && s2 instanceof Comparable)
			try {
				return ((Comparable) s1).compareTo(s2);
			} catch (ClassCastException e) {
				// do nothing--will be dealt with by fallback
			}
		return s1.toString().toLowerCase().compareTo(s2.toString().toLowerCase());
	}

	/**
	 * Does toString on the value, stripping whitespace before and after, if
	 * there is no value return true
	 */
	public static boolean isBlank(Object value) {
		if (value == null)
			return true;
		// trim() removes every character up to and including ' ', so text made only of control
		// characters is blank too.
		if (value.toString().trim().length() == 0)
			return true;
		return false;
	}

	/**
	 * Are they False or 0
	 */
	public static boolean isFalse(Object value) {
		// "false", "FALSE" and "0" count as false; "0.0" and "no" do not.
		if (value != null && (equalsIgnoreCaseText(FALSE_TEXT, value) || equalsIgnoreCaseText(ZERO_TEXT, value))) {
			return true;
		}
		return false;
	}

	/*
	 * IS THE VALUE REPRESENTED BY NUMBER TEXT? The value must consist of text
	 * with numbers only, no other characters.
	 */
	public static boolean isNumeric(String value) {
		// A null value throws. Empty or whitespace-only text returns false, because numeric is set
		// only after a digit. A sign or decimal point also returns false.
		value = value.trim();
		boolean numeric = false;
		for (int i = 0; i < value.length(); i++) {
			char c = value.toLowerCase().charAt(i);
			if (c < '0' || c > '9')
				return false;
			numeric = true;
		}
		return numeric;
	}

	/**
	 * Is this character 0, 1, 2, 3, 4, 5, 6, 7, 8, or 9?
	 */
	public static boolean isDigit(char c) {
		return (c >= '0' && c <= '9');
	}

	/**
	 * Is the character any digit, or a, b, c, d, e, f, A, B, C, D, E, or F?
	 */
	public static boolean isHexDigit(char c) {
		return (isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'));
	}

	/**
	 * Is the character a letter from a to z or from A to Z?
	 */
	public static boolean isLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/**
	 * Get the value of this hex character; if not a hex character, then return
	 * -1.
	 */
	public static int hexDigitValue(char c) {
		if (c >= '0' && c <= '9')
			return c - '0';
		if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		if (c >= 'a' && c <= 'f')
			return c - 'a' + 10;
		return -1;
	}

	/*
	 * Calculate the value of this hex text; it does not make sense to perform
	 * this on anything but HEX digit characters after verifying they are.
	 */
	public static int parseHex(String hex) {

		int value = 0;
		for (int i = 0; i < hex.length(); i++) {
			// Each character shifts by one hex place: "1F" gives 1 * 16 + 15 = 31. More than eight
			// digits overflow int; "FFFFFFFF" gives -1.
			value = value * 16 + hexDigitValue(hex.charAt(i));
		}
		return value;

	}

	/**
	 * Are they true or 1?
	 */
	public static boolean isTrue(Object value) {

		// A WritableBoolean answers with its own value. Anything else must read "true" in any
		// case, or "1".
		if (value instanceof WritableBoolean) {
			return ((WritableBoolean) value).booleanValue();
		}

		if (value != null && (equalsIgnoreCaseText(TRUE_TEXT, value) || equalsIgnoreCaseText(ONE_TEXT, value))) {
			return true;
		}
		return false;
	}

	/**
	 * Finds only the unique characters in a string.
	 */
	public static String uniqueChars(Object theString) {
		String s = toText(theString);
		if (s != null) {
			// blank collection of unique letters
			String collection = "";

			// keep appending unique letters
			for (int i = 0; i < s.length(); i++) {
				String t = s.substring(i, i + 1);
				// Keeps the order of first appearance; "banana" gives "ban".
				if (collection.indexOf(t) == -1)
					collection += t;
			}

			// all done
			return collection;
		}
		return null;
	}

	/**
	 * Find the index of the second item, if found; otherwise, 0.
	 */
	public static int indexOfText(Object o1, Object o2) {
		// compare
		String s1 = toText(o1);
		String s2 = toText(o2);
		if (s1 == null || s2 == null)
			return 0;

		// got it?
		int i = s1.indexOf(s2);
		// A match at index 0 and no match both give 0.
		if (i != -1)
			return i;
		else
			return 0;
	}

	/**
	 * Remove the trailing spaces from the text.
	 */
	public static String trimTrailingSpaces(Object source, boolean makeNullIfBlank) {
		// is there something there?
		if (ValueUtil.isBlank(source)) {
			if (makeNullIfBlank)
				return null;
			else
				return "";
		}

		// clip off text
		String s = toText(source);
		// Terminates because non-blank text holds a character above ' '. Only spaces are removed;
		// trailing tabs and leading spaces stay.
		while (s.charAt(s.length() - 1) == ' ')
			s = s.substring(0, s.length() - 1);
		return s;
	}

	/**
	 * Does the first starts with the second?
	 */
	public static boolean startsWithText(Object o1, Object o2) {
		if (o1 == null && o2 == null)
			return true;

		if (o1 != null && o2 == null || o1 == null && o2 != null)
			return false;

		return o1.toString().startsWith(o2.toString());
	}

	/**
	 * Get the substring if it fits. Otherwise, return null.
	 */
	public static String substringSafe(Object source, int start, int desiredEnd) {
		String s = toStringOrEmpty(source);
		// A start at or past the end gives null rather than throwing. The end is clipped, so
		// ("hello", 1, 10) gives "ello".
		if (start >= s.length())
			return null;

		int actualEnd = Math.min(desiredEnd, s.length());
		return s.substring(start, actualEnd);
	}

	/* return a human-readable age */
	public static String humanAge(Object object) {

		int yearsSince = 0, monthsSince = 0, weeksSince = 0, daysSince = 0, dayOfWeek = 0;
		if (object != null) {
			Calendar date = Calendar.getInstance(), now = Calendar.getInstance();
			date.setTime((Date) object);
			now.setTime(new Date());

			// Dates later than now give "invalid"; null input gives null.
			if (date.after(now)) {
				return "invalid";
			}

			// These are differences of calendar fields, not elapsed time.
			yearsSince = now.get(Calendar.YEAR) - date.get(Calendar.YEAR);
			monthsSince = now.get(Calendar.MONTH) - date.get(Calendar.MONTH);
			weeksSince = now.get(Calendar.WEEK_OF_YEAR) - date.get(Calendar.WEEK_OF_YEAR);
			daysSince = now.get(Calendar.DATE) - date.get(Calendar.DATE);
			dayOfWeek = now.get(Calendar.DAY_OF_WEEK) - date.get(Calendar.DAY_OF_WEEK);

			// adjust if not enough days
			if (daysSince < 0) {
				// Borrow a month when this month's day has not yet reached the date's day.
				monthsSince--;
			}
			// adjust if not enough months
			if (monthsSince < 0) {
				yearsSince--;
				monthsSince += 12;
			}

			// Within a month, reports the week-of-year difference, which can be "0 week". A
			// negative week difference across a year end falls through to months.
			if (yearsSince == 0 && monthsSince <= 1 && weeksSince >= 0 && weeksSince <= 4) {
				String word = weeksSince > 1 ? "weeks" : "week";
				return weeksSince + " " + word;
			} else if (yearsSince >= 0 && yearsSince < 2) {
				// Under two years is shown in months; 1 year 3 months gives "15 months".
				monthsSince += yearsSince * 12;
				String word = monthsSince == 1 ? "month" : "months";
				return monthsSince + " " + word;
			} else {
				// Two years or more gives the bare year count with no unit.
				return yearsSince + "";
			}
		}
		return null;

	}

	/**
	 * Returns the value of a BigDecimal. If the BigDecimal is null, return 0
	 */
	public static BigDecimal toBigDecimal(Object value) {
		if (value == null) {
			return BigDecimal.valueOf(0);
		}
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		// Text that is not a decimal number throws NumberFormatException.
		return new BigDecimal(toText(value));
	}

	/**
	 * Is the value present and neither False nor 0?
	 */
	public static boolean isNotFalse(Object raw) {
		if (raw == null) {
			return false;
		}
		if (isFalse(raw)) {
			return false;
		}
		return true;
	}

	/**
	 * Try to make this value into a byte.
	 */
	public static byte toByte(Object value) {
		try {
			if (value != null) {
				// Only whole numbers from -128 to 127 parse; "200" or "1.5" gives 0.
				return Byte.parseByte(value.toString());
			}
		} catch (Exception e) {
			return 0; // not a number--just return 0
		}
		return 0;
	}

	/**
	 * Try to make this value into a double.
	 */
	public static double toDouble(Object value) {
		if (value != null) {
			if (value instanceof WritableReal)
				return ((WritableReal) value).doubleValue();
			if (value instanceof PdfNumber)
				return ((PdfNumber) value).getInt();
			if (value instanceof PdfReal)
				return ((PdfReal) value).getValue();
			if (value instanceof PdfInteger)
				return ((PdfInteger) value).getValue();
			try {
				// Double.valueOf accepts surrounding whitespace, "1e3" and "NaN". A parse failure
				// returns 0, so failure cannot be told from a real zero.
				return Double.valueOf(value.toString());
			} catch (Exception e) {
				return 0; // not a number--just return 0
			}
		}
		return 0;
	}

	/**
	 * Try to make this value into a float.
	 */
	public static float toFloat(Object value) {
		if (value != null) {
			if (value instanceof WritableReal)
				return (float) ((WritableReal) value).doubleValue();
			if (value instanceof PdfNumber)
				return ((PdfNumber) value).getInt();
			try {
				return (float) Double.valueOf(value.toString()).doubleValue();
			} catch (Exception e) {
				return 0; // not a number--just return 0
			}
		}
		return 0;
	}

	/**
	 * Try to make this value into an int.
	 */
	public static int toInt(Object value) {
		if (value != null) {
			if (value instanceof WritableReal)
				return (int) ((WritableReal) value).doubleValue();
			if (value instanceof PdfNumber)
				return ((PdfNumber) value).getInt();
			try {
				// Fractions truncate toward zero, so "3.9" gives 3 and "-3.9" gives -3. Values out
				// of int range clamp to Integer.MAX_VALUE or MIN_VALUE.
				return Double.valueOf(value.toString()).intValue();
			} catch (Exception e) {
				return 0; // not a number--just return 0
			}
		}
		return 0;
	}

	/**
	 * can this be converted to a number?
	 */
	public static boolean isNumber(Object value) {
		if (value == null)
			return false;
		try {
			// "NaN" and "Infinity" count as numbers.
			Double.valueOf(value.toString()).doubleValue();
			return true;
		} catch (Exception e) {
			return false; // not a number
		}
	}

	/**
	 * Try to make this value into an Integer object.
	 */
	public static Integer toIntegerObject(Object value) {
		try {
			if (value != null)
				return new Integer(Double.valueOf(value.toString()).intValue());
		} catch (Exception e) {
			e.printStackTrace();
			return new Integer(0); // not a number--just return 0
		}
		return new Integer(0);
	}

	/**
	 * Split this up into a vector of words.
	 */
	public static Vector splitText(Object source, Object delimiter) {
		return splitTokens(source, delimiter, false);
	}

	/**
	 * Splits them up and then removes every other occurrence.
	 */
	public static Vector splitAlternating(Object source, Object remove, Object combine, boolean trimTokens) {
		String src = toText(source);
		String rem = toText(remove);
		String comb = toText(combine);

		if (isBlank(source))
			return null;
		if (isBlank(remove) && isBlank(combine))
			return null;

		// split it up
		if (isBlank(combine))
			return splitTokens(source, remove, trimTokens);
		// With remove set, only the even-indexed pieces are kept: "a|b|c|d" split on "|" gives a
		// and c. The remove text itself is never used as a delimiter here.
		Vector single = splitTokens(source, combine, trimTokens);

		// only take alternating values
		Vector alternate = new Vector();
		for (int i = 0; i < single.size(); i++)
			if (i % 2 == 0 || isBlank(remove))
				alternate.add(single.elementAt(i));

		// all done
		return alternate;
	}

	/**
	 * Split this up into a vector of words.
	 */
	public static Vector splitTokens(Object source, Object delimiter, boolean trimTokens) {
		// something to work with?
		String src = toText(source);
		String del = toText(delimiter);
		Vector answer = new Vector();
		// Gives null, not an empty vector, for blank input. A whitespace-only delimiter such as "
		// " is blank too, so splitting on spaces gives null.
		if (isBlank(source) || isBlank(delimiter))
			return null;

		// break up the tokens
		StringTokenizer parser = new StringTokenizer(src, del, false);
		while (parser.hasMoreTokens())
			if (trimTokens)
				answer.addElement(toText(parser.nextToken()).trim());
			else
				answer.addElement(parser.nextToken());
		return answer;
	}

	/**
	 * Try to make this value into a long.
	 */
	public static long toLong(Object value) {
		try {
			if (value != null)
				return Double.valueOf(value.toString()).longValue();
		} catch (Exception e) {
			return 0; // not a number--just return 0
		}
		return 0;
	}

	/**
	 * Try to make this value into a short.
	 */
	public static short toShort(Object value) {
		try {
			if (value != null)
				return Double.valueOf(value.toString()).shortValue();
		} catch (Exception e) {
			return 0; // not a number--just return 0
		}
		return 0;
	}

	/**
	 * Try to make this object into text. Return null if the value is null. This
	 * may turn a false value into the text "false".
	 */
	public static String toText(Object value) {
		if (value != null)
			return value.toString();
		return null;
	}

	/**
	 * Fetch the array as an array of strings. Let the caller deal with
	 * exceptions.
	 */
	public static String[] toStringArray(Object[] results) throws RemoteException {
		// allocate memory
		String[] names = new String[results.length];

		// pump data
		for (int i = 0; i < results.length; i++)
			names[i] = (java.lang.String) results[i];

		// all done
		return names;
	}

	/**
	 * Try to make this value into a string; if it is null, make it a space.
	 */
	public static String toStringOrSpace(Object value) {
		// what to use
		if (value != null)
			return value.toString();
		return " ";
	}

	/**
	 * Try to make this value into a string; if it is null, make it an empty
	 * string.
	 */
	public static String toStringOrEmpty(Object value) {
		// what to use
		if (value != null)
			return value.toString();
		return "";
	}

	/**
	 * Convert to a string if there is something; otherwise, make it this or
	 * that.
	 */
	public static String toStringOr(Object value, String orThat) {
		// what to use
		if (value != null)
			return value.toString();
		return orThat;
	}

	/**
	 * Make the value uppercase, careful not to make nulls blank.
	 */
	public static String toUpper(String value) {
		// nothing?
		if (value == null)
			return null;

		return value.toUpperCase();
	}

	/**
	 * If the object is blank, then return null explicitly; otherwise, return
	 * the object as a String
	 */
	public static String toStringOrNull(Object value, boolean makeNullIfBlank) {
		String text = toText(value);
		// Non-blank text is returned as is, surrounding whitespace included.
		return (isBlank(text) && makeNullIfBlank ? null : text);
	}

	/**
	 * Return as a bounding rectangle.
	 */
	public static Rectangle2D getRectangle(PdfDictionary object, String key) {
		// fetch it
		WritableArray array = (WritableArray) object.get(key);
		if (array != null) {
			// adjust the bounding
			double originX = ValueUtil.toDouble(array.get(0));
			double originY = ValueUtil.toDouble(array.get(1));
			// The PDF array holds two corners [x1 y1 x2 y2]; [10 20 110 220] gives width 100 and
			// height 200. Swapped corners give negative sizes.
			double width = ValueUtil.toDouble(array.get(2)) - originX;
			double height = ValueUtil.toDouble(array.get(3)) - originY;

			// create the bounding.
			return new Rectangle2D.Double(originX, originY, width, height);
		}

		return null;
	}

	public static int unsignedByte(byte b) {
		// Reads the byte as 0 to 255; (byte) -1 gives 255.
		return 0xFF & b;
	}

	/**
	 * Convert an array of characters to a byte array.
	 */
	public static byte[] toBytes(char[] characters) {
		byte[] bytes = new byte[characters.length];
		for (int i = 0; i < characters.length; i++)
			bytes[i] = (byte) characters[i]; // resulting byte may be negative
		return bytes;
	}

}

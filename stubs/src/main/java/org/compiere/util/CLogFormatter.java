// Stand-in for org.compiere.util.CLogFormatter: one-line log format, with or without the time.
package org.compiere.util;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class CLogFormatter extends Formatter {
	private static final CLogFormatter instance = new CLogFormatter();
	private boolean withTime = false;

	public static CLogFormatter get() {
		return instance;
	}

	/** @param withTime put the time first on each line */
	public void setFormat(boolean withTime) {
		this.withTime = withTime;
	}

	public String format(LogRecord record) {
		StringBuilder sb = new StringBuilder();
		if (withTime)
			sb.append(String.format("%tT ", record.getMillis()));
		sb.append(record.getLevel()).append(' ').append(record.getLoggerName())
			.append(": ").append(formatMessage(record)).append(System.lineSeparator());
		if (record.getThrown() != null)
			sb.append(record.getThrown()).append(System.lineSeparator());
		return sb.toString();
	}
}

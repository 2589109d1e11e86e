/*
 * Formats a record as one line: level name, message, thrown exception class, then source class and
 * method, joined by commas.
 */
package com.calralix.logging;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class EmsTextFormatter extends Formatter {

	public synchronized String format(LogRecord record) {

		StringBuilder s = new StringBuilder(200);

		s.append(record.getLevel().getLocalizedName());
		s.append(": ");
		// Each present part except the source is followed by ", ", so with no source class the
		// text ends in a separator, e.g. "INFO: started, ".
		if (record.getMessage() != null) {
			s.append(formatMessage(record));
			s.append(", ");
		}
		if (record.getThrown() != null) {
			s.append(record.getThrown().getClass().getName());
			s.append(", ");
		}
		if (record.getSourceClassName() != null) {
			s.append(record.getSourceClassName());
			if (record.getSourceMethodName() != null) {
				s.append(".");
				s.append(record.getSourceMethodName());
				s.append("()");
			}
		}

		return s.toString();

    } // format(...)

} // class EmsTextFormatter

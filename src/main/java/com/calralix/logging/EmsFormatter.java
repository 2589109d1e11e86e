/*
 * Formatter that returns only the record's localized, parameter-filled message and no other
 * fields.
 */
package com.calralix.logging;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class EmsFormatter extends Formatter {
    public synchronized String format(LogRecord record) {

		// A record with no message becomes an empty string instead of a null result.
		if (record.getMessage() != null) {
			return formatMessage(record);
		} else {
			return "";
		}

    } // format(...)
} // class EmsFormatter

/*
 * Base for java.util.logging handlers that forward records to a collector through an EmsLogger.
 * Subclasses fill collector and utility, normally from LogManager properties read with the helper
 * getters, then create emsLogger and implement publish. Each property getter returns the given
 * default when the property is absent or, for level, filter and formatter, when parsing or loading
 * fails. close delegates to emsLogger.
 */
package com.calralix.logging;

import com.calralix.logging.ems.EmsLogger;

import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

abstract class EmsHandler extends Handler {

	/**
	 * Defaults used by subclasses when the collector or utility property is absent.
	 */
	protected static final String DEFAULT_COLL = "$0";
	protected static final String DEFAULT_UTIL = "JAVALOG";

    protected short fileNumber = -1;
	protected EmsLogger emsLogger = null;
	protected LogManager manager = LogManager.getLogManager();

	protected String collector = null;
	protected String utility = null;

	protected EmsHandler() throws EmsHandlerException {
	}

	/**
	 * Handler.close cannot throw the checked EmsHandlerException, so the failure is wrapped in an
	 * unchecked SecurityException.
	 */
	public void close() throws SecurityException {
		try {
			emsLogger.close();
		} catch (EmsHandlerException ex) {
			throw new SecurityException(ex);
		}
	}

	public void flush() {
	}

	public abstract void publish(LogRecord record);

    String getStringProperty (String propName, String defaultValue) {
        String value = manager.getProperty(propName);
        return value == null ? defaultValue : value.trim();
    }

	Level getLevelProperty (String propName, Level defaultValue) {
		String  value = manager.getProperty(propName);
		if (value == null)
			return defaultValue;
		else {
			try {
				return Level.parse(value.trim());
			} catch (Exception ex) {
				return defaultValue;
			}
		}
    }

	Filter getFilterProperty (String propName, Filter defaultValue) {
		String value = manager.getProperty(propName);
		try {
			if (value == null) {
				return defaultValue;
			} else {
				// The property holds a class name, loaded through the system class loader and
				// built with its no-argument constructor; a missing class or a wrong type falls
				// into the catch.
				return (Filter) ClassLoader.getSystemClassLoader().loadClass(value).newInstance();
			}
		} catch (Exception ex) {
			return defaultValue;
		}
    }

	Formatter getFormatterProperty (String propName, Formatter defaultValue) {
		String value = manager.getProperty(propName);
		try {
			if (value == null) {
				return defaultValue;
			} else {
				return (Formatter) ClassLoader.getSystemClassLoader().loadClass(value).newInstance();
			}
		} catch (Exception ex) {
			return defaultValue;
		}
    }

	public String getCollector() {
		return collector;
	}

	public String getUtility() {
		return utility;
	}

	public void setUtility(String utility) {
		this.utility = utility;
	}


} // class EmsHandler

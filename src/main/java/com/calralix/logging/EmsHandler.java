package com.calralix.logging;

import com.calralix.logging.ems.EmsLogger;

import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

abstract class EmsHandler extends Handler {

	protected static final String DEFAULT_COLL = "$0";
	protected static final String DEFAULT_UTIL = "JAVALOG";

    protected short fileNumber = -1;
	protected EmsLogger emsLogger = null;
	protected LogManager manager = LogManager.getLogManager();

	protected String collector = null;
	protected String utility = null;

	protected EmsHandler() throws EmsHandlerException {
	}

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
        String props = manager.getProperty(propName);
        return props == null ? defaultValue : props.trim();
    }

	Level getLevelProperty (String propName, Level defaultValue) {
		String  props = manager.getProperty(propName);
		if (props == null)
			return defaultValue;
		else {
			try {
				return Level.parse(props.trim());
			} catch (Exception ex) {
				return defaultValue;
			}
		}
    }

	Filter getFilterProperty (String propName, Filter defaultValue) {
		String props = manager.getProperty(propName);
		try {
			if (props == null) {
				return defaultValue;
			} else {
				return (Filter) ClassLoader.getSystemClassLoader().loadClass(props).newInstance();
			}
		} catch (Exception ex) {
			return defaultValue;
		}
    }

	Formatter getFormatterProperty (String propName, Formatter defaultValue) {
		String props = manager.getProperty(propName);
		try {
			if (props == null) {
				return defaultValue;
			} else {
				return (Formatter) ClassLoader.getSystemClassLoader().loadClass(props).newInstance();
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

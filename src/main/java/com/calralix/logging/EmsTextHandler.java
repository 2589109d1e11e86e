package com.calralix.logging;

import com.calralix.logging.ems.EmsLogger;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.ErrorManager;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * A Handler class to send text messages to a collector process.
 * System/user can configure a collector by using the following property or through java code.
 * com.calralix.logging.EmsTextHandler.collector = $SYSTEM.JIP.COLL
 * System/user can configure an utility heading for EMS by using the following property or through java code.
 * com.calralix.logging.EmsTextHandler.utility = RSQL    --- if not specified, default value of JAVALOG is sent as utility.
 * Each EmsTextHandler instance can associate with a different collector.
 * Configurable properties                       Default Values:
 * format:          logging.EmsTextFormatter     com.calralix.logging.EmsTextFormatter
 * level:           logging.level                java.util.logging.Level.INFO
 * filter:          logging.null                 null   (accept everything)
 * encoding:        default null --- default platform encoding
 * com.calralix.logging.setCollector : when true, the collector is set through setCollector instead of the property file
 */

public class EmsTextHandler extends EmsHandler {
	/**
	 * Read once when the class loads; only "true", ignoring case, enables it; absent or any other
	 * value leaves it false.
	 */
	private static boolean setColl = false;
	
	static {
		// Runs privileged so reading the system property depends on this class's permissions, not
		// its callers'.
		setColl = AccessController.doPrivileged(new PrivilegedAction<Boolean>(){

			public Boolean run() {
				String setc = System.getProperty("com.calralix.logging.setCollector");
				Boolean isSetC = false;
				if(setc ==null) {
					isSetC = false;
				} else if(setc.equalsIgnoreCase("true")) {
					isSetC = true;
				}  else if(setc.equalsIgnoreCase("false")) {
					isSetC = false;
				} else {
					isSetC = false;
				}
				return isSetC;

			}
			
		});
		
}
    public EmsTextHandler() throws EmsHandlerException {
    	super();
    	configure();
    	// With setColl on, nothing is opened here; collector stays null until setCollector is
    	// called or publish falls back to the property.
    	if(setColl ==false) {
    		this.emsLogger = new EmsLogger(collector);
    	}

    }

    public EmsTextHandler(String util) throws EmsHandlerException {
    	super();
    	configure();
		// The argument overrides the configured utility, so configure must run first or it would
		// overwrite it.
		utility = util;
    	if(setColl ==false) {
    		this.emsLogger = new EmsLogger(collector);
    	}
    }
    
    public EmsTextHandler(String util, String coll) throws EmsHandlerException{
    	super();
    	configure();
		utility = util;
		collector = coll;
    	// An explicit collector is opened whatever setColl says.
    	this.emsLogger = new EmsLogger(collector);
    }
    
    public void setCollector(String coll) throws EmsHandlerException {
    	// Allowed only with setColl enabled; each call opens a new EmsLogger for the given
    	// collector.
    	if(setColl ==false) {
    		throw new EmsHandlerException("setCollector method is called without enabling the option com.calralix.logging.setCollector");
    	}
    	collector = coll;
    	this.emsLogger = new EmsLogger(collector);
    }

    /**
     * Property keys use the runtime class name, so a subclass reads its own collector, utility,
     * formatter, level, filter and encoding.
     */
    private void configure() {
        String  myname =getClass().getName();
        if(setColl==false) {
        	collector = getStringProperty(myname + ".collector", DEFAULT_COLL);
        }
        utility = getStringProperty(myname + ".utility", DEFAULT_UTIL);
        setFormatter (getFormatterProperty(myname + ".formatter", new EmsTextFormatter()));
        setLevel (getLevelProperty(myname + ".level", Level.INFO));
        setFilter (getFilterProperty(myname + ".filter", null));
        // An unsupported encoding falls back to the platform default.
        try {
            setEncoding (getStringProperty(myname + ".encoding", null));
        } catch (Exception ex){
            try {
                setEncoding(null);
            } catch (Exception ee) {
                // doing a setEncoding with null should always work.
            }
        }
    } // configure(...)

    // Note that the logger framework sets fields in the record, like number, time etc.
    public void publish (LogRecord record) {
    	
    	// Lazy open for the setColl case when setCollector was never called; uses the collector
    	// property or DEFAULT_COLL.
    	if(collector == null) {
    		collector = getStringProperty (this.getClass().getName() + ".collector", DEFAULT_COLL);
    		try {
				emsLogger = new EmsLogger(collector);
			} catch (EmsHandlerException e) {
				 reportError(null, new Exception("Failed to open the collector"), ErrorManager.WRITE_FAILURE);
			}
    	}
    	
        // Checked after the lazy open, so the collector is opened even for records that are
        // filtered out.
        if (!isLoggable(record)) {
            return;
        }
        
        String msg;
        try {
            msg = getFormatter().format(record);
        } catch (Exception ex) {
            reportError(null, ex, ErrorManager.FORMAT_FAILURE);
            return;
        }

        // A 600-character message is cut to its first 511 characters.
        if(msg.length() > 512) {
        	msg = msg.substring(0,511);
        }
        try {
           // Utility heading and message are joined by one space, e.g. "JAVALOG INFO: Started, ".
           emsLogger.sendTextMessage(utility + " " + msg);  // Very simple message format.
        } catch (Exception ex) {
            reportError(null, ex, ErrorManager.WRITE_FAILURE);
        }

    } // publish(...)

} // class EmsTextHandler

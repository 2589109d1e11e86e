/*
 * Handler that sends each loggable record to a collector as a structured event through
 * EmsLogger.sendEms, passing level, utility, formatted message, source fields and stack-trace
 * text. Configuration comes from LogManager properties keyed by the class name. The collector is
 * read there or, when the system property com.calralix.logging.setCollector is "true", supplied
 * later through setCollector; in that mode constructors open nothing and publish falls back to the
 * property collector.
 */
package com.calralix.logging;

import com.calralix.logging.ems.EmsLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.ErrorManager;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class EmsTokensHandler extends EmsHandler {

	private static boolean setColl = false;
	
	static {
		// Read once per class under doPrivileged; only a case-insensitive "true" enables
		// setCollector mode, and any other value or none leaves it off.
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
	
    public EmsTokensHandler() throws EmsHandlerException {
    	super();
    	configure();
    	if(setColl==false) {
    	this.emsLogger = new EmsLogger(collector);
    	}
    }
    
    /**
     * configure runs first, so the utility argument overrides the property value.
     */
    public EmsTokensHandler(String util) throws EmsHandlerException {
    	super();
    	configure();
    	utility = util;
    	if(setColl==false) {
    	this.emsLogger = new EmsLogger(collector);
    	}
    }
    
    /**
     * The collector is given explicitly, so the logger is opened whatever the setCollector mode.
     */
    public EmsTokensHandler(String util, String coll) throws EmsHandlerException{
    	super();
    	configure();
		utility = util;
		collector = coll;
    	this.emsLogger = new EmsLogger(collector);
    }
    
    /**
     * Allowed only in setCollector mode; each call opens a new EmsLogger for the given name.
     */
    public void setCollector(String coll) throws EmsHandlerException {
    	if(setColl ==false) {
    		throw new EmsHandlerException("setCollector method is called without enabling the option com.calralix.logging.setCollector");
    	}
    	collector = coll;
    	this.emsLogger = new EmsLogger(collector);
    }

    private void configure() {
        String  myname = getClass().getName();
        if(setColl==false) {
        	collector = getStringProperty(myname + ".collector", DEFAULT_COLL);
        }
        utility = getStringProperty(myname + ".utility", DEFAULT_UTIL);
        setFormatter (getFormatterProperty(myname + ".formatter", new EmsFormatter()));
        setLevel (getLevelProperty(myname + ".level", Level.INFO));
        setFilter (getFilterProperty(myname + ".filter", null));
        try {
            // An unsupported encoding name makes setEncoding throw, and the platform default is
            // used instead.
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
    	
    	// In setCollector mode without a prior setCollector call, the collector comes from
    	// properties on first publish; if opening fails, emsLogger stays null and the send below
    	// fails and is reported.
    	if(collector == null) {
    		collector = getStringProperty (this.getClass().getName() + ".collector", DEFAULT_COLL);
    		try {
				emsLogger = new EmsLogger(collector);
			} catch (EmsHandlerException e) {
				 reportError(null, new Exception("Failed to open the collector"), ErrorManager.WRITE_FAILURE);
			}
    	}
    	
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
        
        String throwMsg = null;
        Throwable thrown = record.getThrown();
        if(thrown != null) {
        	// A failure while printing the trace leaves throwMsg null, so the event is sent
        	// without one.
        	try {
        		StringWriter sw = new StringWriter();
        		PrintWriter pw = new PrintWriter(sw);
        		thrown.printStackTrace(pw);
        		pw.close();
        		throwMsg = sw.toString();
        	} catch(Exception ex) {
        		
        	}
        	if(throwMsg != null) {
        		// Stack traces over 3800 characters keep only the first 3800; the formatted
        		// message is not shortened here.
        		if(throwMsg.length() > 3800) {
        			throwMsg = throwMsg.substring(0,3800);
        		}
        	}
        }

        try {
           // Send errors go to the handler's ErrorManager instead of reaching the logging caller.
           emsLogger.sendEms(record, utility,  msg, throwMsg); 
        } catch (Exception ex) {
            reportError(null, ex, ErrorManager.WRITE_FAILURE);
        }

    } // publish(...)
    


} // class EmsTokensHandler

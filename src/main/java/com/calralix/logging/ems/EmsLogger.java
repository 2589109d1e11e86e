/*
 * Wraps a native connection to a named collector: the constructor normalizes the name and opens
 * it, storing the returned file number, and the send methods pass text or record fields to native
 * calls with that number. The native library emslogger is loaded when the class initializes. After
 * close the number is -1 and sends return without doing anything; any nonzero native return code
 * becomes an EmsHandlerException.
 */
package com.calralix.logging.ems;

import com.calralix.logging.EmsHandlerException;

import java.util.logging.LogRecord;

public class EmsLogger {

	
	static {
		System.loadLibrary("emslogger");
	}
	
	private String collector = null;
	private short fileNumber = -1;
	
	public EmsLogger(String coll) throws EmsHandlerException {
		// The name is trimmed and upper-cased, e.g. " $coll " becomes "$COLL".
		collector = coll.trim().toUpperCase();
		open();
	}
	
	public synchronized void open() throws EmsHandlerException {
		if (collector == null) 
			throw new EmsHandlerException("EMSLOGGER - Collector process not set");
		// A negative file number from the native open means failure.
		fileNumber = nskOpenCollector(collector.trim());
		if (fileNumber < 0) 
			throw new EmsHandlerException("EMSLOGGER - Error opening collector " + collector);
	}
	
	public void close() throws EmsHandlerException {
		short rc = nskCloseCollector(fileNumber);
		// Reset before checking rc, so even a failed close leaves the logger closed and later
		// sends skipped.
		fileNumber = -1;
		if (rc != 0) 
			throw new EmsHandlerException("EMSLOGGER - GUARDIAN FS Error: " + rc);
	}
	
	public void sendTextMessage(String msg) throws EmsHandlerException {
		if (fileNumber == -1) 
			return;
		// getBytes uses the platform default charset.
		byte[] message = msg.getBytes();
		short rc = nskSendTextMessage(fileNumber, message);
		if (rc != 0) 
			throw new EmsHandlerException("EMSLOGGER - SendTextMessage - FS Error: " + rc);
	}
	
	public void sendEms(LogRecord record, String utility, String msg, String stackTrace) throws EmsHandlerException {
		if (fileNumber == -1) 
			return;
		// Null logger, class and method names become empty strings before reaching native code.
		String loggerName = record.getLoggerName();
		if (loggerName == null) 
			loggerName = "";
		String className = record.getSourceClassName();
		if (className == null) 
			className = "";
		String methodName = record.getSourceMethodName();
		if (methodName == null) 
			methodName = "";
		byte[] message = msg.getBytes();
		// The level is passed both as its integer value and its localized name; sequence number
		// and thread ID come from the record.
		short rc = 
			nskSendEms (
				fileNumber, 
				record.getLevel().intValue(),
				record.getLevel().getLocalizedName(),
				utility, 
				loggerName, 
				message, 
				record.getSequenceNumber(), 
				className, 
				methodName,
				record.getThreadID(),
				stackTrace);
		if (rc != 0) 
		throw new EmsHandlerException("EMSLOGGER - SendMessage - FS Error: " + rc);
	}
	
	/**
	 * Same field mapping as sendEms, but calls a different native entry point.
	 */
	public void sendEmsEventId(LogRecord record, String utility, String msg, String stackTrace) throws EmsHandlerException {
		if (fileNumber == -1) 
			return;
		String loggerName = record.getLoggerName();
		if (loggerName == null) 
			loggerName = "";
		String className = record.getSourceClassName();
		if (className == null) 
			className = "";
		String methodName = record.getSourceMethodName();
		if (methodName == null) 
			methodName = "";
		byte[] message = msg.getBytes();
		short rc = 
			nskSendEmsEventId (
				fileNumber, 
				record.getLevel().intValue(),
				record.getLevel().getLocalizedName(),
				utility, 
				loggerName, 
				message, 
				record.getSequenceNumber(), 
				className, 
				methodName,
				record.getThreadID(),
				stackTrace);
		if (rc != 0) 
		throw new EmsHandlerException("EMSLOGGER - SendMessage - FS Error: " + rc);
	}
	
	/**
	 * The native methods are synchronized on this instance, so calls on one logger from several
	 * threads run one at a time.
	 */
	private synchronized native short nskOpenCollector(String collector) throws EmsHandlerException;
	private synchronized native short nskCloseCollector(short emsfd) throws EmsHandlerException;
	private synchronized native short nskSendTextMessage(short emsfd, byte[] message) throws EmsHandlerException;
	private synchronized native short nskSendEms(short emsfd, 
										int levelValue,
										String levelName,
										String utility,
										String loggerName,
										byte[] message,
										long seqNumber,
										String className,
										String methodName,
										int threadID,
										String stackTrace) throws EmsHandlerException;
	
	
	private synchronized native short nskSendEmsEventId(short emsfd, 
										int levelValue,
										String levelName,
										String utility,
										String loggerName,
										byte[] message,
										long seqNumber,
										String className,
										String methodName,
										int threadID,
										String stackTrace) throws EmsHandlerException;


}

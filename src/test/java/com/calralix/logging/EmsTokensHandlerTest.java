/*
 * Checks that EmsTokensHandler writes a record as one token line, then the thrown exception's
 * text, then its stack frames on the lines that follow.
 */
package com.calralix.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class EmsTokensHandlerTest {

	@Test
	public void sendsEachRecordAsAnEventWithTokens() throws Exception {
		Path coll = CollectorFile.create("$0");
		CollectorFile.configure("handlers = com.calralix.logging.EmsTokensHandler\n"
				+ "com.calralix.logging.EmsTokensHandler.utility = RSQL\n");
		// level=1000 in the expected line is Level.SEVERE's intValue().
		LogRecord record = new LogRecord(Level.SEVERE, "query {0} failed");
		record.setParameters(new Object[] {"Q1"});
		record.setThrown(new IllegalStateException("no table"));
		record.setLoggerName("tokens");
		// The record has no source class or method set, so LogRecord infers the caller, which is
		// this test method.
		Logger.getLogger("tokens").log(record);
		List<String> lines = Files.readAllLines(coll);
		assertEquals("level=1000 SEVERE utility=RSQL logger=tokens seq=" + record.getSequenceNumber()
				+ " class=com.calralix.logging.EmsTokensHandlerTest method=sendsEachRecordAsAnEventWithTokens"
				+ " thread=" + record.getThreadID() + " text=query Q1 failed", lines.get(0));
		// The second line is the throwable's toString(); the frames start at the third line.
		assertEquals("java.lang.IllegalStateException: no table", lines.get(1));
		assertTrue(lines.get(2).contains("at com.calralix.logging.EmsTokensHandlerTest.sendsEachRecordAsAnEventWithTokens"));
	}
} // class EmsTokensHandlerTest

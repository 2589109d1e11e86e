/*
 * Checks that EmsLogger writes plain text, token lines and event lines to the collector file it
 * names, refuses a collector with no file, and that a handler drops records after close and fails
 * on a second close. Each test makes the collector file first with CollectorFile.create, because
 * opening a collector needs an existing file.
 */
package com.calralix.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calralix.logging.ems.EmsLogger;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class EmsLoggerTest {

	@Test
	public void sendsThroughACollectorOpenedDirectly() throws Exception {
		Path coll = CollectorFile.create("$EMS");
		// The name is trimmed and upper-cased, so " $ems " opens the file "$EMS" made above.
		EmsLogger ems = new EmsLogger(" $ems ");
		LogRecord record = new LogRecord(Level.WARNING, "low space");
		record.setLoggerName("direct");
		record.setSourceClassName("Disk");
		record.setSourceMethodName("check");
		ems.sendTextMessage("RSQL low space");
		// With null as the last argument, only the token line is written; level=900 is
		// Level.WARNING's intValue().
		ems.sendEms(record, "RSQL", "low space", null);
		// This writes the same tokens with an "event=900 " prefix, then "trace" on a line of its
		// own.
		ems.sendEmsEventId(record, "RSQL", "low space", "trace");
		ems.close();
		// Once closed, a send is dropped without an exception, so this line is not in the expected
		// list.
		ems.sendTextMessage("not sent once closed");
		// Reopening appends to the same file, and the earlier lines stay.
		ems.open();
		ems.sendTextMessage("RSQL reopened");
		ems.close();
		String tokens = "level=900 WARNING utility=RSQL logger=direct seq=" + record.getSequenceNumber()
				+ " class=Disk method=check thread=" + record.getThreadID() + " text=low space";
		assertEquals(Arrays.asList("RSQL low space", tokens, "event=900 " + tokens, "trace", "RSQL reopened"),
				Files.readAllLines(coll));
	}

	@Test
	public void aCollectorThatDoesNotExistIsNotOpened() {
		try {
			new EmsLogger("$none");
			fail("opened a collector that does not exist");
		} catch (EmsHandlerException ex) {
			// The message shows the name upper-cased, as "$none" becomes "$NONE".
			assertEquals("EMSLOGGER - Error opening collector $NONE", ex.getMessage());
		}
	}

	@Test
	public void aHandlerClosesItsCollectorOnce() throws Exception {
		Path coll = CollectorFile.create("$0");
		EmsTextHandler handler = new EmsTextHandler("RSQL", "$0");
		handler.close();
		// A publish after close writes nothing, so the file stays at zero bytes.
		handler.publish(new LogRecord(Level.SEVERE, "after close"));
		assertEquals(0, Files.size(coll));
		try {
			handler.close();
			fail("closed twice");
		} catch (SecurityException ex) {
			// The second close throws a SecurityException whose cause carries Guardian file-system
			// error 9.
			assertEquals("EMSLOGGER - GUARDIAN FS Error: 9", ex.getCause().getMessage());
		}
	}
} // class EmsLoggerTest

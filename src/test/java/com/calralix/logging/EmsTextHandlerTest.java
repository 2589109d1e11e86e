/*
 * Checks EmsTextHandler when LogManager properties set it up. Each loggable record becomes one
 * line: the utility, the level, the message with its parameters filled in, and the caller as
 * class.method(). A long message is cut, and setCollector is refused unless a system property
 * enables it.
 */
package com.calralix.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Test;

public class EmsTextHandlerTest {

	@Test
	public void sendsEachLoggableRecordAsOneTextMessage() throws Exception {
		Path coll = CollectorFile.create("$0");
		// ".level = ALL" lets FINE records through the logger, so the single expected line shows
		// the handler itself filters them.
		CollectorFile.configure("handlers = com.calralix.logging.EmsTextHandler\n.level = ALL\n"
				+ "com.calralix.logging.EmsTextHandler.utility = RSQL\n");
		Logger logger = Logger.getLogger("text");
		// The parameter "$DATA1" fills {0} in the text that is sent.
		logger.log(Level.WARNING, "disk {0} full", "$DATA1");
		logger.fine("below the handler's level");
		assertEquals(Arrays.asList("RSQL WARNING: disk $DATA1 full, "
				+ "com.calralix.logging.EmsTextHandlerTest.sendsEachLoggableRecordAsOneTextMessage()"),
				Files.readAllLines(coll));
	}

	@Test
	public void cutsARecordOver512Characters() throws Exception {
		Path coll = CollectorFile.create("$0");
		CollectorFile.configure("handlers = com.calralix.logging.EmsTextHandler\n"
				+ "com.calralix.logging.EmsTextHandler.formatter = com.calralix.logging.EmsFormatter\n");
		// Builds a 600-character run of 'x' to pass the length limit.
		String message = new String(new char[600]).replace('\0', 'x');
		Logger.getLogger("text").info(message);
		// With no utility configured, the prefix is "JAVALOG ", and only the first 511 characters
		// of the message stay.
		assertEquals(Arrays.asList("JAVALOG " + message.substring(0, 511)), Files.readAllLines(coll));
	}

	@Test
	public void setCollectorNeedsTheOption() throws Exception {
		CollectorFile.create("$0");
		EmsTextHandler handler = new EmsTextHandler("RSQL", "$0");
		try {
			// The com.calralix.logging.setCollector property is not set here, so the call throws
			// EmsHandlerException.
			handler.setCollector("$0");
			fail("setCollector without com.calralix.logging.setCollector");
		} catch (EmsHandlerException ex) {
			assertTrue(ex.getMessage().contains("without enabling the option"));
		}
	}
} // class EmsTextHandlerTest

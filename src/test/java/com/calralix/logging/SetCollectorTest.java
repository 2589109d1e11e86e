/*
 * Builds handlers in code, with the collector chosen three ways: by setCollector, by a constructor
 * argument, or by the default "$0" when none is given. setUtility replaces the utility set at
 * construction.
 */
package com.calralix.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.junit.Test;

public class SetCollectorTest {

	static {
		// read once, when the handler classes load
		System.setProperty("com.calralix.logging.setCollector", "true");
	}

	@Test
	public void collectorAndUtilityChosenInCode() throws Exception {
		Path set = CollectorFile.create("$1");
		Path given = CollectorFile.create("$2");
		Path fallback = CollectorFile.create("$0");
		// Built with a utility only; setCollector then sends this handler's output to "$1".
		EmsTextHandler text = new EmsTextHandler("RSQL");
		text.setCollector("$1");
		EmsTokensHandler tokens = new EmsTokensHandler("RSQL", "$2");
		tokens.setUtility("SQLMX");
		Logger logger = Logger.getLogger("code");
		// Without this, handlers that earlier configurations put on the root logger would also get
		// the record.
		logger.setUseParentHandlers(false);
		logger.addHandler(text);
		logger.addHandler(tokens);
		// No collector is given, so this handler writes to "$0".
		logger.addHandler(new EmsTokensHandler("ODBC"));
		logger.info("started");
		assertEquals("RSQL INFO: started, com.calralix.logging.SetCollectorTest.collectorAndUtilityChosenInCode()",
				Files.readAllLines(set).get(0));
		assertTrue(Files.readAllLines(given).get(0).contains(" utility=SQLMX "));
		assertTrue(Files.readAllLines(fallback).get(0).contains(" utility=ODBC "));
	}
} // class SetCollectorTest

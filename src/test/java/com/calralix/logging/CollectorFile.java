package com.calralix.logging;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.LogManager;

/**
 * A collector of the NonStop EMS stand-in (stubs/emslogger.c): a file in the folder EMS_COLLECTORS names.
 */
class CollectorFile {

	static Path create(String name) throws IOException {
		// EMS_COLLECTORS must be set, and the folder is created when absent.
		Path file = Files.createDirectories(Paths.get(System.getenv("EMS_COLLECTORS"))).resolve(name);
		// Deleting first means each test starts from an empty collector, since createFile fails on
		// an existing file.
		Files.deleteIfExists(file);
		return Files.createFile(file);
	}

	// Joins the handlers to the loggers as a logging.properties holding these lines does.
	static void configure(String properties) throws IOException {
		// readConfiguration resets the LogManager, so handlers left by an earlier test are
		// dropped.
		LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(properties.getBytes()));
	}
} // class CollectorFile

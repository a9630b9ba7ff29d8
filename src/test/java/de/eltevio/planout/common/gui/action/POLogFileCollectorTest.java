package de.eltevio.planout.common.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.eltevio.common.JOCErrorHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The collector zips the log files it finds in the PLANOUT log folder of the user's home.
 */
class POLogFileCollectorTest {

	@Test
	void zipsTheLogFilesItFinds(@TempDir Path poHome) throws Exception {
		// Both globals are saved before the change, so the finally block can hand them back
		// unchanged to the other tests in this JVM.
		String lstrOldHome = System.getProperty("user.home");
		boolean lbOldDeactivate = JOCErrorHandler.mbDeactivateMessages;
		// The collector fixes its paths when its class loads, so the home is set before its first use.
		System.setProperty("user.home", poHome.toString());
		JOCErrorHandler.mbDeactivateMessages = true;
		Path loLog = poHome.resolve("PLANOUT/log");
		try {
			Files.createDirectories(loLog);
			Files.writeString(loLog.resolve("planout.log"), "client started\n");
			Files.writeString(loLog.resolve("cbmgr.log"), "cb manager started\n");
			try {
				POLogFileCollector.main(new String[0]);
			} catch (UnsupportedOperationException | java.io.IOException ex) {
				// the zip is written before the log folder is opened; this machine has no desktop to open it
			}
		} finally {
			System.setProperty("user.home", lstrOldHome);
			JOCErrorHandler.mbDeactivateMessages = lbOldDeactivate;
		}

		// The zip is read after the home is restored. Its path is taken from the temporary folder,
		// not from user.home.
		Map<String, String> loEntries = new HashMap<>();
		try (ZipFile loZip = new ZipFile(new File(loLog.toFile(), "planout.zip"))) {
			for (ZipEntry loEntry : java.util.Collections.list(loZip.entries())) {
				loEntries.put(loEntry.getName(), new String(loZip.getInputStream(loEntry).readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		assertEquals("client started\n", loEntries.get("planout.log"));
		// The collector stores cbmgr.log under the entry name cbMan.log.
		assertEquals("cb manager started\n", loEntries.get("cbMan.log"));
		// No resource manager log was written, so none is zipped (the server log depends on the machine).
		assertFalse(loEntries.containsKey("resman.log"));
	}
}

package de.eltevio.planout.po2.portCommunicator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.po2.portCommunicator.client.PortCommunicatorClient;
import de.eltevio.planout.po2.portCommunicator.provider.PortCommunicatorProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.python.core.Py;
import org.python.core.PyFile;
import org.python.core.PyObject;
import org.python.core.PySystemState;

/**
 * Client and provider of the port communicator on a loopback port, with the protocol maps of scripts/.
 */
class PortCommunicatorRoundTripTest {

	@Test
	void echoProtocolRoundTrip() throws Exception {
		// Both sides load ./scripts/*.py; Maven runs tests in main/, so point Jython at the checkout root.
		File loRoot = new File(System.getProperty("user.dir")).getAbsoluteFile();
		// Climbs from the working directory until an ancestor holds the scripts folder.
		while (!new File(loRoot, "scripts/LoadClientProtocolMap.py").exists()) {
			loRoot = loRoot.getParentFile();
		}
		PySystemState loSys = Py.getSystemState();
		String lstrOldDir = loSys.getCurrentWorkingDir();
		// Jython's stdout goes into a buffer so the client's printed answer can be read; stdout
		// and the working directory are put back in the finally block because the PySystemState is
		// shared by the JVM.
		PyObject loOldOut = loSys.stdout;
		ByteArrayOutputStream loOut = new ByteArrayOutputStream();
		loSys.setCurrentWorkingDir(loRoot.getPath());
		loSys.stdout = new PyFile(loOut);

		int liPort;
		// Port 0 lets the system pick a free port; the socket is closed at once so the provider
		// can bind that port.
		try (ServerSocket loFree = new ServerSocket(0)) {
			liPort = loFree.getLocalPort();
		}
		PortCommunicatorProvider loProvider = new PortCommunicatorProvider(liPort);
		// A daemon thread, so a provider still listening does not keep the JVM alive after the
		// test.
		loProvider.setDaemon(true);
		loProvider.start();
		try {
			PortCommunicatorClient.main(new String[] { "127.0.0.1", String.valueOf(liPort), "ECHO", "Hallo", "Planout" });
			// The client protocol runs in its own thread and prints the provider's answer.
			long llEnd = System.currentTimeMillis() + 20000;
			// Polls every 50 ms for up to 20 s until a complete line has been printed.
			while (!loOut.toString(StandardCharsets.UTF_8).contains("\n") && System.currentTimeMillis() < llEnd) {
				Thread.sleep(50);
			}
			assertTrue(loOut.size() > 0, "no answer from the provider");
			// ECHO returns its arguments joined by one space.
			assertEquals("Hallo Planout", loOut.toString(StandardCharsets.UTF_8).trim());
		} finally {
			loSys.stdout = loOldOut;
			loSys.setCurrentWorkingDir(lstrOldDir);
		}
	}
}

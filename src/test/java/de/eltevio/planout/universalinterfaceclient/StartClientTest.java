/*
 * Publishes a JAX-WS endpoint on a free loopback port under the server's service names, and points
 * the Swing universal interface client at its WSDL through a properties file written next to the
 * test classes. The test then drives the client's own text areas and buttons. Send must make the
 * service record the typed document. User-Import must show the service's reply in the read-only
 * result area. The test is skipped on a headless machine, and the finally block stops the
 * endpoint, disposes the frame and restores config.file.
 */
package de.eltevio.planout.universalinterfaceclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.eltevio.planout.universalinterfaceclient.view.POUniversalinterfaceClient;
import de.eltevio.server.universalinterface.webservice.IPOUniversalInterfaceService;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.jws.WebService;
import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.ws.Endpoint;

import org.junit.jupiter.api.Test;

/**
 * The SOAP test client against a service published under the server's names (needs a display, e.g. Xvfb).
 */
class StartClientTest {

	/**
	 * The list is static so the static nested service can reach it. It is a CopyOnWriteArrayList
	 * because the endpoint's request threads add to it while the test thread polls it.
	 */
	static final List<String> CALLS = new CopyOnWriteArrayList<>();

	/** Records the calls in place of the server's POUniversalInterfaceService. */
	@WebService(name = "POUniversalInterfaceService", serviceName = "POUniversalInterfaceServiceService", targetNamespace = "http://planout.de",
			endpointInterface = "de.eltevio.server.universalinterface.webservice.IPOUniversalInterfaceService")
	public static class RecordingService implements IPOUniversalInterfaceService {
		/**
		 * Records each imported document, and the getUser variants echo their arguments, so the
		 * test can see exactly what reached the service.
		 */
		public void importDocumentAsString(String pstrDocument) { CALLS.add("import " + pstrDocument); }
		public String getUserByInternalID(Long[] plID) { return "<USERS ids=\"" + Arrays.toString(plID) + "\"/>"; }
		public String getUser(String[] pstrExternalIDs) { return "<USERS ext=\"" + String.join("|", pstrExternalIDs) + "\"/>"; }
		/**
		 * The test's assertions reach only importDocumentAsString and getUser; these lookups just
		 * complete the interface.
		 */
		public String getProjectsByInternalID(Long[] plIds) { return null; }
		public String getProjectsByExternalID(String[] pstrIds) { return null; }
		public String getResourcesByInternalID(Long[] plIds) { return null; }
		public String getResourcesByExternalID(String[] plIds) { return null; }
		public String getResourcesCompanyByInternalID(Long[] plIds) { return null; }
		public String getResourcesCompanyByExternalID(String[] plIds) { return null; }
		public String getResourceRolesByExternalID(String[] plIds) { return null; }
		public String getUserGroupsByExternalID(String[] plIds) { return null; }
		public String getUserGroupsByInternalID(Long[] plIds) { return null; }
		public String getCalendarByInternalID(Long[] plIds) { return null; }
		public String getCalendarByExternalID(String[] plIds) { return null; }
		public String getOverviewByInternalID(Long[] plIds) { return null; }
		public String getOverviewByExternalID(String[] plIds) { return null; }
		public String getCbDefsByExternalID(String[] plIds) { return null; }
	}

	@Test
	void sendsDocumentAndReadsUsers() throws Exception {
		// An assumption, not a failure: on a headless machine the test is reported as skipped.
		assumeFalse(GraphicsEnvironment.isHeadless(), "the client is a Swing frame");
		int liPort;
		// Binding port 0 lets the operating system pick a free port; the socket is closed again so
		// the endpoint can bind that port.
		try (ServerSocket loFree = new ServerSocket(0)) {
			liPort = loFree.getLocalPort();
		}
		String lstrURL = "http://127.0.0.1:" + liPort + "/ServerApplication/POUniversalInterfaceService";
		// -Dconfig.file names a class path resource: written beside the test classes.
		Path loDir = Path.of(StartClientTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Files.writeString(loDir.resolve("startclient-test.properties"), "po2.universalinterfaceservice.wsdl=" + lstrURL + "?wsdl\n");
		// setProperty returns the previous value, kept so the finally block can restore it.
		String lstrOld = System.setProperty("config.file", "startclient-test.properties") ;
		// The endpoint is published before the client is built, so the client can reach the
		// service while it starts; an empty result area afterwards is taken as a successful
		// connect.
		Endpoint loEndpoint = Endpoint.publish(lstrURL, new RecordingService());
		AtomicReference<POUniversalinterfaceClient> loClient = new AtomicReference<>();
		try {
			// The frame is built on the event thread. The AtomicReference carries it out of the
			// lambda and tells the finally block whether it was ever built.
			SwingUtilities.invokeAndWait(() -> loClient.set(new POUniversalinterfaceClient()));
			List<Component> loAll = components(loClient.get().getContentPane());
			// The editable text area is taken as the document input and the non-editable one as
			// the result area, each the first found in depth-first order.
			JTextArea loCode = (JTextArea) loAll.stream().filter(c -> c instanceof JTextArea && ((JTextArea) c).isEditable()).findFirst().get();
			JTextArea loResult = (JTextArea) loAll.stream().filter(c -> c instanceof JTextArea && !((JTextArea) c).isEditable()).findFirst().get();
			assertEquals("", loResult.getText(), "connect failed");

			SwingUtilities.invokeAndWait(() -> {
				loCode.setText("<PLANOUT/>");
				button(loAll, "Send", 0).doClick();
			});
			// The call may reach the service on another thread, so the test polls; on timeout the
			// assertion below reports the failure.
			waitFor(() -> !CALLS.isEmpty());
			assertEquals(List.of("import <PLANOUT/>"), CALLS);

			// Text fields are listed in container order, and index 1 is the one for external user
			// IDs. The reply shows U-1|U-2, so the typed "U-1,U-2" reached getUser as two IDs.
			List<Component> loFields = loAll.stream().filter(c -> c instanceof JTextField).toList();
			SwingUtilities.invokeAndWait(() -> {
				((JTextField) loFields.get(1)).setText("U-1,U-2");
				button(loAll, "User-Import", 1).doClick();
			});
			waitFor(() -> !loResult.getText().isEmpty());
			assertEquals("<USERS ext=\"U-1|U-2\"/>", loResult.getText());
		} finally {
			// Stopped first so the port is freed even if the client was never built; the frame is
			// disposed on the event thread only if it exists.
			loEndpoint.stop();
			if (null != loClient.get()) {
				SwingUtilities.invokeAndWait(() -> loClient.get().dispose());
			}
			if (null == lstrOld) {
				System.clearProperty("config.file");
			} else {
				System.setProperty("config.file", lstrOld);
			}
		}
	}

	/**
	 * Collects every component under the parent, depth first, each parent before its children.
	 */
	private static List<Component> components(Container poParent) {
		List<Component> loList = new ArrayList<>();
		for (Component loComp : poParent.getComponents()) {
			loList.add(loComp);
			if (loComp instanceof Container) {
				loList.addAll(components((Container) loComp));
			}
		}
		return loList;
	}

	/**
	 * Picks the piIndex-th button with the given label in tree order; it throws
	 * IndexOutOfBoundsException when there are fewer matches.
	 */
	private static AbstractButton button(List<Component> ploAll, String pstrText, int piIndex) {
		return ploAll.stream().filter(c -> c instanceof AbstractButton && pstrText.equals(((AbstractButton) c).getText()))
				.map(c -> (AbstractButton) c).toList().get(piIndex);
	}

	/**
	 * Polls every 50 ms for up to 20000 ms and returns quietly on timeout, leaving the caller's
	 * assertion to fail.
	 */
	private static void waitFor(java.util.function.BooleanSupplier poCondition) throws InterruptedException {
		long llEnd = System.currentTimeMillis() + 20000;
		while (!poCondition.getAsBoolean() && System.currentTimeMillis() < llEnd) {
			Thread.sleep(50);
		}
	}
}

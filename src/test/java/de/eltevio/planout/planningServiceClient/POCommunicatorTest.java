/*
 * Publishes RecordingService as a JAX-WS endpoint at the local host name, the port from
 * POCommunicator's configService.properties and the path /PO2PlanningViewControl. It then runs
 * POCommunicator.main twice and checks which service calls arrived, and in what order. CALLS is
 * the static state shared between the endpoint's request handling and the test, and the argument
 * parsing is checked before any call is made.
 */
package de.eltevio.planout.planningServiceClient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.po2.planning.IPOPlanningInterfaceService;
import de.eltevio.planout.po2.planning.POPlanningInterfaceServiceArgs;

import java.net.InetAddress;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import org.junit.jupiter.api.Test;

/**
 * POCommunicator against a web service published as the planning client publishes PO2PlanningViewControl.
 */
class POCommunicatorTest {

	/**
	 * Static so the instance handed to Endpoint.publish writes where the test reads; a
	 * CopyOnWriteArrayList because requests may be handled on a thread other than the test's.
	 */
	static final List<String> CALLS = new CopyOnWriteArrayList<>();

	/** Records the calls in place of the planning client's POPlanningInterfaceService (same names). */
	@WebService(serviceName = "POPlanningInterfaceServiceService", portName = "PO2PlanningViewControlPort", targetNamespace = "www.planout.de",
			endpointInterface = "de.eltevio.planout.po2.planning.IPOPlanningInterfaceService")
	public static class RecordingService implements IPOPlanningInterfaceService {
		/**
		 * Each call is stored as its method name and arguments joined by spaces, so the final list
		 * can be compared as plain strings.
		 */
		public void showProject(String pstrID) {
			CALLS.add("showProject " + pstrID);
		}

		/**
		 * Same form: name, ID, view ID.
		 */
		public void showProjectInView(String pstrID, String pstrViewID) {
			CALLS.add("showProjectInView " + pstrID + " " + pstrViewID);
		}
	}

	@Test
	void argumentsAndServiceCalls() throws Exception {
		// The names POCommunicator passes on to the planning client are the names it parses.
		POPlanningInterfaceServiceArgs loArgs = POPlanningInterfaceServiceArgs.parse(new String[] { "-view", "Gantt", "-extID", "P-7", "-hideLogin" });
		// -extID fills the external ID, -view the view name, and -hideLogin alone sets the flag.
		assertEquals("P-7", loArgs.mstrExternalID);
		assertEquals("Gantt", loArgs.mstrView);
		assertTrue(loArgs.mbHideLogin);

		Properties loConfig = new Properties();
		loConfig.load(POCommunicator.class.getResourceAsStream("/de/eltevio/planout/planningServiceClient/configService.properties"));
		// Built from the same properties file and host name, so the endpoint sits at the address
		// the test expects POCommunicator to call.
		String lstrURL = "http://" + InetAddress.getLocalHost().getHostName() + ":" + loConfig.getProperty("port") + "/PO2PlanningViewControl";
		Endpoint loEndpoint = Endpoint.publish(lstrURL, new RecordingService());
		try {
			// With only an external ID the call arrives as showProject.
			POCommunicator.main(new String[] { "-extID", "P-7" });
			// Adding -view turns it into showProjectInView with the view name.
			POCommunicator.main(new String[] { "-extID", "P-8", "-view", "Gantt" });
		} finally {
			// Stopped in finally so the port is freed even if main throws.
			loEndpoint.stop();
		}
		// Content and order both count: the first run's call comes first.
		assertEquals(List.of("showProject P-7", "showProjectInView P-8 Gantt"), CALLS);
	}
}

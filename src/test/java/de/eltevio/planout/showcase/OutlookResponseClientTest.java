/*
 * Checks that OutlookResponseClient.sendTasks logs in to the resource's mailbox with the Exchange
 * password stored in the application's ini map. A stub database returns one resource that has a
 * mail address. A project holds one task whose main process resource points to that resource. The
 * Exchange URL points to a port where nothing answers, so the send fails, and the test then reads
 * the credentials that the client's static service was given. After the class, the default time
 * zone is restored, the stub is dropped and the application object is rebuilt.
 */
package de.eltevio.planout.showcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.python.dataObjects.PyProject;

import java.util.Hashtable;
import java.util.TimeZone;

import microsoft.exchange.webservices.data.credential.WebCredentials;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * A task sent to its resource's mailbox logs in with the Exchange password of the settings.
 */
class OutlookResponseClientTest {

	/** OutlookResponseClient sets UTC as the JVM's default time zone when it is loaded. */
	private static final TimeZone moZone = TimeZone.getDefault();

	@AfterAll
	static void restore() {
		// Puts back the zone saved before OutlookResponseClient was loaded, so later tests run in
		// the machine's own zone.
		TimeZone.setDefault(moZone);
		JPOTestDBInstance.set(null);
		// A fresh JPOInterface replaces the one configured below with the password and the URL.
		new JPOInterface(new PO2AppExtension());
	}

	@Test
	void mailboxLoginTakesTheExchangePasswordOfTheSettings() throws Exception {
		PO2Resource loMaurer = new PO2Resource();
		loMaurer.setID(3);
		loMaurer.setMailsTO("maurer@example.org");
		// leseRessource answers every ID with the same resource, and the task below asks for ID 3.
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
			@Override
			public JPOInterfaceResource leseRessource(int piResourceID) {
				return loMaurer;
			}
		});
		JPOInterface loApp = new JPOInterface(new PO2AppExtension());
		// Writes the password into the ini map, which is where the test expects the client to read
		// it from.
		loApp.writeIniMap("exchange_response_password", "geheim");
		loApp.setExchangeServerURL("http://127.0.0.1:9/EWS/Exchange.asmx"); // nothing answers there
		PO2Project loProject = new PO2Project();
		PO2Task loTask = new PO2Task();
		loTask.setStatus(100L);
		loTask.setParentProcess(loProject);
		loProject.addProcess(loTask);
		loTask.setProcessResources(new Hashtable());
		PCCProcessResource loPR = new PCCProcessResource();
		loPR.setResource_id_fk(3);
		// The process resource refers to the stubbed resource 3 and is flagged as main resource
		// with the value 1.
		loPR.setIstHauptressource(1);
		loTask.addProcessResource(loPR);

		// Any Exception is accepted, because the test is concerned only with the login data and
		// not with how the send fails.
		assertThrows(Exception.class, () -> OutlookResponseClient.sendTasks(new PyProject(loProject)));
		// The credentials stay on the static service after the failure, which lets the test read
		// the password the client used.
		assertEquals("geheim", ((WebCredentials) OutlookResponseClient.service.getCredentials()).getPwd());
	}
}

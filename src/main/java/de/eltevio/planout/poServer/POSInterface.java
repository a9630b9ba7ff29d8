package de.eltevio.planout.poServer;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.PODBData;
import de.eltevio.planout.common.POApplicationExtension;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.poServer.dataObject.POTimerTask;
import de.eltevio.server.licensemanager.IPOLicenseManager;
import de.eltevio.server.messaging.IPOMessagingManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Base of the server application on top of JPOInterface: it holds the server timer for the
 * script jobs and hands out the licence server and messaging manager of the server context.
 */
public abstract class POSInterface extends JPOInterface {

	private static Category LOG = OCLogCategory.getInstance(POSInterface.class);

	/**
	 * True when the server runs without a display (set by POServerInitServlet before booting).
	 */
	public static boolean IS_HEADLESS = false;

	/**
	 * The server services are started right after booting.
	 */
	protected static boolean mbAutoStart = true;

	// daemon timer for the POTimerTask jobs
	private Timer moTimer = null;

	public POSInterface(POApplicationExtension poAppExtension) {
		super(poAppExtension);
	}

	/**
	 * The licence manager of the server context; null while the context is not built.
	 */
	public abstract IPOLicenseManager getLicenseServer();

	/**
	 * The messaging manager of the server context; null while the context is not built.
	 */
	public abstract IPOMessagingManager getMessagingManager();

	/**
	 * The database data the server already has; null while none is chosen, then bootServer takes
	 * it from the start arguments.
	 */
	public PODBData readDBProperty() {
		return existsDBData();
	}

	/**
	 * The server counts as started once its context supplies the licence server.
	 */
	public boolean isServerStarted() {
		// Until the context supplies a licence server, this stays false.
		return null != getLicenseServer();
	}

	/**
	 * Schedules a timer job on the server timer from its first run time, repeated by its period.
	 */
	public synchronized void addTaskToTimer(POTimerTask poTask) {
		Date loFirst = poTask.getFirstTime();
		long llPeriod = poTask.getPeriod();
		// A job with no first run time, or a period of 0 or less, is only logged. Timer would
		// reject such a period with IllegalArgumentException.
		if(null == loFirst || llPeriod <= 0) {
			LOG.error("Timer-Job " + poTask.getUserExit() + " hat keinen gueltigen Intervalltyp (" + poTask.getIntervallTyp() + ")");
			return;
		}
		// The timer is created with the first valid job. It runs as a daemon thread, so it does
		// not keep the JVM alive.
		if(null == moTimer) {
			moTimer = new Timer("POServerTimer", true);
		}
		// Fixed rate: runs that are due in the past, including a first time already past, are
		// executed in quick succession to catch up. A task that is already scheduled or cancelled
		// makes Timer throw IllegalStateException.
		moTimer.scheduleAtFixedRate(poTask, loFirst, llPeriod);
		LOG.info("Timer-Job " + poTask.getUserExit() + " ab " + loFirst + " alle " + llPeriod + " ms");
	}

	/**
	 * Names under which clients reach this server: the host name and the host's non-loopback
	 * addresses.
	 */
	public List<String> getRMIList() {
		// Each lookup failure is logged and the rest is kept, so the list may hold only the host
		// name, only addresses, or nothing.
		List<String> loList = new Vector<String>();
		try {
			String lstrHost = InetAddress.getLocalHost().getHostName();
			loList.add(lstrHost);
		} catch(Exception ex) {
			LOG.warn(ex, ex);
		}
		try {
			for(NetworkInterface loNet : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if(!loNet.isUp() || loNet.isLoopback()) {
					continue;
				}
				for(InetAddress loAdr : Collections.list(loNet.getInetAddresses())) {
					String lstrAdr = loAdr.getHostAddress();
					// Link-local addresses are skipped, and an address string is added only once.
					if(!loAdr.isLinkLocalAddress() && !loList.contains(lstrAdr)) {
						loList.add(lstrAdr);
					}
				}
			}
		} catch(Exception ex) {
			LOG.warn(ex, ex);
		}
		return loList;
	}
}

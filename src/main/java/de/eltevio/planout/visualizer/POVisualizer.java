/*
 * Keeps the visual apps by name, shows one of them at a time in the visualizer frame and replans
 * its automatic refresh whenever the shown app or the refresh type changes. Remote callers drive
 * it through the IPOVisualizer methods once the constructor has exported it over RMI. Every method
 * that reads or changes the shown app or the refresh settings is synchronized on this object. The
 * scheduled refresh runs on a single background thread and goes through the same synchronized
 * refresh(). visualize, setRefreshType and stop each call schedule() or cancelRefresh(), so at
 * most one refresh task is pending at a time.
 */
package de.eltevio.planout.visualizer;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.visualizer.gui.PO2VisualizerFrame;
import de.eltevio.planout.visualizer.interfaces.IPOVisualizer;
import de.eltevio.planout.visualizer.interfaces.IPOVisualizerShortInfo;
import de.eltevio.planout.visualizer.interfaces.POVisualizerShortInfo;
import de.eltevio.planout.visualizer.interfaces.visuapp.IPOVisuApp;
import de.eltevio.planout.visualizer.interfaces.visuapp.POVisuAppConfigPanel2;
import de.eltevio.planout.visualizer.visuapps.report.POVisuappReport;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * The visualizer of the wall display: holds the visual apps (the report app), shows one of them in
 * the visualizer frame and refreshes it as configured (PERIODE: every n ms, ONTIME: daily at a
 * time of day, NONE: never). Exported for RMI on the given port (0: any free port).
 */
public class POVisualizer implements IPOVisualizer {

	private static Category LOG = OCLogCategory.getInstance(POVisualizer.class);

	private static final long MILLIS_PER_DAY = 86400000L;

	private final long mlClientID;
	/**
	 * Insertion-ordered, so list() reports the apps in the order addApp added them; keys are the
	 * apps' own getApplicationName(), and a second app with the same name replaces the first.
	 */
	private final Map<String, IPOVisuApp> moApps = new LinkedHashMap<String, IPOVisuApp>();
	/**
	 * The app currently in the frame, or null; refresh and schedule do nothing while it is null.
	 */
	private IPOVisuApp moCurrentApp = null;
	/**
	 * Holds only PERIOD, ONTIME or NONE, because setRefreshType normalises it. For PERIOD the
	 * interval is milliseconds; for ONTIME it is a timestamp whose hour and minute give the daily
	 * time.
	 */
	private String mstrRefreshType = REFRESHTYPE_NONE;
	private long mlRefreshInterval = 0;

	/**
	 * One thread serves all refreshes, so two scheduled refreshes never overlap.
	 */
	private final ScheduledExecutorService moRefresher = Executors.newSingleThreadScheduledExecutor();
	/**
	 * The one pending refresh, kept so that cancelRefresh can stop it before a new one is planned.
	 */
	private ScheduledFuture<?> moRefreshTask = null;

	public POVisualizer(int piPort, long plClientID) {
		mlClientID = plClientID;
		LOG.debug("visualizer of client " + mlClientID);
		addApp(new POVisuappReport());
		try {
			// Port 0 lets RMI pick a free port; the report app is added before export, so a remote
			// call already finds it.
			UnicastRemoteObject.exportObject(this, piPort);
		} catch (RemoteException ex) {
			// the visualizer still works through the server's configuration polling
			LOG.error(ex, ex);
		}
	}

	private void addApp(IPOVisuApp poApp) {
		moApps.put(poApp.getApplicationName(), poApp);
	}

	/**
	 * An unknown name becomes a RemoteException, which the public methods pass on unchanged to the
	 * remote caller.
	 */
	private IPOVisuApp getApp(String pstrAppName) throws RemoteException {
		IPOVisuApp loApp = moApps.get(pstrAppName);
		if (null == loApp) {
			throw new RemoteException("unknown visual app: " + pstrAppName);
		}
		return loApp;
	}

	/**
	 * Every app draws into this frame; a subclass may return another frame.
	 */
	protected JFrame getTarget() {
		return PO2VisualizerFrame.getInstance();
	}

	public synchronized List<IPOVisualizerShortInfo> list() throws RemoteException {
		List<IPOVisualizerShortInfo> loList = new ArrayList<IPOVisualizerShortInfo>();
		String lstrHost;
		// A failing host lookup falls back to "localhost" instead of failing the whole list.
		try {
			lstrHost = InetAddress.getLocalHost().getHostName();
		} catch (Exception ex) {
			lstrHost = "localhost";
		}
		for (IPOVisuApp loApp : moApps.values()) {
			POVisualizerShortInfo loInfo = new POVisualizerShortInfo();
			loInfo.setAppName(loApp.getApplicationName());
			loInfo.setDescription(loApp.getDescription());
			loInfo.setHost(lstrHost);
			// Only the shown app reports its refresh type and interval; every other app reports
			// NONE and 0.
			loInfo.setVisualized(loApp == moCurrentApp);
			loInfo.setRefreshType(loApp == moCurrentApp ? mstrRefreshType : REFRESHTYPE_NONE);
			loInfo.setRefreshInterval(loApp == moCurrentApp ? mlRefreshInterval : 0);
			// A failing panel list is logged and the info is still added, with its config panels
			// left unset.
			try {
				loInfo.setConfigPanels(loApp.getConfigPanelsList());
			} catch (Exception ex) {
				LOG.error(ex, ex);
			}
			loInfo.setConfigProperties(loApp.getConfigPropers());
			loInfo.setInfoPanel(loApp.getInfoPanel());
			loList.add(loInfo);
		}
		return loList;
	}

	/**
	 * Shows the app; another app shown before is ended first.
	 */
	public synchronized void visualize(String pstrAppName) throws RemoteException {
		IPOVisuApp loApp = getApp(pstrAppName);
		try {
			// The previous app is destroyed with false, whereas stop() passes true; choosing the
			// same app again skips destroy and just visualizes it once more.
			if (null != moCurrentApp && moCurrentApp != loApp) {
				moCurrentApp.destroy(getTarget(), false);
			}
			// moCurrentApp changes before visualize runs, and an exception from visualize is
			// rethrown before schedule() is reached.
			moCurrentApp = loApp;
			loApp.visualize(getTarget());
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
		// Replans the refresh for the newly shown app with the settings already stored.
		schedule();
	}

	public synchronized void configure(String pstrAppName, Map<String, Object> poPropers) throws RemoteException {
		try {
			// The RemoteException clause keeps an unknown-name error from being wrapped a second
			// time; any other exception is logged and wrapped.
			getApp(pstrAppName).configure(poPropers);
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	public List<Class<? extends JPanel>> getConfigPanelsList(String pstrAppName) throws RemoteException {
		try {
			return getApp(pstrAppName).getConfigPanelsList();
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	public Class<? extends POVisuAppConfigPanel2> getConfigurationPanel(String pstrAppName) throws RemoteException {
		try {
			return getApp(pstrAppName).getConfigurationPanel();
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	public JPanel getInfoPanel(String pstrAppName) throws RemoteException {
		// Unlike the lookups above, runtime exceptions of the app reach the caller unwrapped here.
		return getApp(pstrAppName).getInfoPanel();
	}

	public Map<String, Object> getConfigPropers(String pstrAppName) throws RemoteException {
		return getApp(pstrAppName).getConfigPropers();
	}

	public synchronized void refresh() throws RemoteException {
		// Returns when nothing is shown, so a refresh that fires after stop() does nothing.
		if (null == moCurrentApp) {
			return;
		}
		try {
			moCurrentApp.refresh(getTarget());
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	public synchronized void setRefreshType(String pstrType, long plRefreshInterval) throws RemoteException {
		// Any other value, including null, turns automatic refresh off and resets the interval to
		// 0.
		if (REFRESHTYPE_PERIOD.equals(pstrType) || REFRESHTYPE_ONTIME.equals(pstrType)) {
			mstrRefreshType = pstrType;
			mlRefreshInterval = plRefreshInterval;
		} else {
			mstrRefreshType = REFRESHTYPE_NONE;
			mlRefreshInterval = 0;
		}
		// The new settings take effect at once for the shown app; with no app shown, they are only
		// stored until the next visualize.
		schedule();
	}

	public synchronized void clearRefreshType() throws RemoteException {
		setRefreshType(REFRESHTYPE_NONE, 0);
	}

	/**
	 * Ends the shown app; the refresh type stays for the next app shown.
	 */
	public synchronized void stop() throws RemoteException {
		// Cancelled first, so no new refresh starts against an app that is being destroyed.
		// Destroy errors are only logged, and the app is cleared either way.
		cancelRefresh();
		if (null == moCurrentApp) {
			return;
		}
		try {
			moCurrentApp.destroy(getTarget(), true);
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
		moCurrentApp = null;
	}

	/**
	 * The visualizer frame as PNG.
	 */
	public byte[] createScreenCapture() throws RemoteException {
		try {
			JFrame loFrame = getTarget();
			// Captures the screen rectangle where the frame lies, so anything covering the frame
			// appears in the image. getLocationOnScreen fails when the frame is not showing, and
			// that failure ends as a RemoteException.
			BufferedImage loImage = new Robot().createScreenCapture(new Rectangle(loFrame.getLocationOnScreen(), loFrame.getSize()));
			ByteArrayOutputStream loOut = new ByteArrayOutputStream();
			ImageIO.write(loImage, "png", loOut);
			return loOut.toByteArray();
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	private void cancelRefresh() {
		if (null != moRefreshTask) {
			// false lets a refresh that is already running finish instead of interrupting it.
			moRefreshTask.cancel(false);
			moRefreshTask = null;
		}
	}

	/**
	 * (Re)plans the refresh of the shown app after a change of app or refresh type.
	 */
	private void schedule() {
		cancelRefresh();
		if (null == moCurrentApp) {
			return;
		}
		// Exceptions are caught here because a ScheduledExecutorService suppresses all later runs
		// of a periodic task once one run throws.
		Runnable loRefresh = () -> {
			try {
				refresh();
			} catch (Exception ex) {
				LOG.error(ex, ex);
			}
		};
		// PERIOD with an interval of 0 or less plans no task. Example: an interval of 60000
		// refreshes every minute, the first time one minute from now.
		if (REFRESHTYPE_PERIOD.equals(mstrRefreshType) && mlRefreshInterval > 0) {
			moRefreshTask = moRefresher.scheduleAtFixedRate(loRefresh, mlRefreshInterval, mlRefreshInterval, TimeUnit.MILLISECONDS);
		} else if (REFRESHTYPE_ONTIME.equals(mstrRefreshType)) {
			// ONTIME first waits until the next occurrence of the time of day, then repeats every
			// MILLIS_PER_DAY ms of elapsed time.
			moRefreshTask = moRefresher.scheduleAtFixedRate(loRefresh, nextOnTimeDelay(System.currentTimeMillis(), mlRefreshInterval),
					MILLIS_PER_DAY, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Milliseconds from plNow to the next time of day (hour and minute, default time zone) held by
	 * plTimeValue as written by the config panel; a time of day just passed is due tomorrow.
	 */
	static long nextOnTimeDelay(long plNow, long plTimeValue) {
		Calendar loTime = Calendar.getInstance();
		loTime.setTimeInMillis(plTimeValue);
		Calendar loNext = Calendar.getInstance();
		loNext.setTimeInMillis(plNow);
		loNext.set(Calendar.HOUR_OF_DAY, loTime.get(Calendar.HOUR_OF_DAY));
		loNext.set(Calendar.MINUTE, loTime.get(Calendar.MINUTE));
		loNext.set(Calendar.SECOND, 0);
		loNext.set(Calendar.MILLISECOND, 0);
		// Example: now 10:30 and a time value of 08:00 give today 08:00, which has passed, so
		// tomorrow 08:00 is used, a delay of 77,400,000 ms (21.5 h). Because of <=, a time equal
		// to now also moves to tomorrow.
		if (loNext.getTimeInMillis() <= plNow) {
			loNext.add(Calendar.DAY_OF_MONTH, 1);
		}
		return loNext.getTimeInMillis() - plNow;
	}
}

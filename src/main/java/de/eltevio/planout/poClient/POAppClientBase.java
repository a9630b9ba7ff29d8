/*
 * Client-side application base that connects to the server through a Spring client context built
 * from applicationContextClient.xml. Host, port and context are passed to that context as system
 * properties. serverConnect registers the client, checks the reply and the versions, schedules a
 * heartbeat, and loads the license, the messaging client and the lock listener. postInitialize
 * loads extra jars, picks the database type when no ini file exists, connects, and checks for a
 * system calendar and users, ending the process on failure. The registration result in
 * moClientData is shared by the ID, license, about-box and heartbeat code.
 */
package de.eltevio.planout.poClient;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.ClassLoaderUtil;
import de.eltevio.common.util.OCApplicationType;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBDataDerbyClient;
import de.eltevio.planout.common.DB.PODBDataMSSQLServer;
import de.eltevio.planout.common.DB.PODBDataODBC;
import de.eltevio.planout.common.DB.PODBDataOracle;
import de.eltevio.planout.common.DB.PODBDataPostgreSQL;
import de.eltevio.planout.common.DB.PODBDataURL;
import de.eltevio.planout.common.POApplicationExtension;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POLockManagerClient;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POFatalException;
import de.eltevio.planout.common.gui.dialog.POAboutDialog;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POMessagingClient;
import de.eltevio.planout.common.util.clientbuffer.IPOInterfaceBufferDelegate;
import de.eltevio.planout.common.util.clientbuffer.POClientBufferDelegate;
import de.eltevio.planout.license.POClientData;
import de.eltevio.planout.license.POLicenseData;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.server.main.IPOServerMainInterfaceLegacy;

import java.awt.Frame;
import java.io.File;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class POAppClientBase extends JPOInterface {
	private static Category LOG = OCLogCategory.getInstance(POAppClientBase.class);

	private ClassPathXmlApplicationContext moContext = null;

	/**
	 * Registration result from serverConnect. getClientID and getLicenceOwnerName dereference it
	 * without a check, so they need a successful serverConnect first.
	 */
	private POClientData moClientData;

	private POMessagingClient moMessagingClient;

	/**
	 * A single scheduler thread runs the heartbeat.
	 */
	private ScheduledExecutorService moHearBeatExecutor = Executors.newScheduledThreadPool(1);

	/**
	 * Handle of the current heartbeat, kept so that a later serverConnect can cancel it before
	 * scheduling a new one.
	 */
	private ScheduledFuture<?> moHeartBeatFuture = null;

	/**
	 * CTOR
	 *
	 */
	public POAppClientBase(POApplicationExtension poAppExtension) {
		super(poAppExtension);
	}

	/**
	 * The three system properties are set before the context is built, so the new context is
	 * created with the values passed in; for example, port 8085 becomes the string "8085". A
	 * previous context is closed first. The echo call checks that the server answers; on any
	 * failure moContext is reset to null and the exception is rethrown.
	 */
	public void createClientContext(long port, String context, String serverhost) throws Exception {
		try {
			System.setProperty("po.server.host", serverhost);
			System.setProperty("po.server.http.port", "" + port);
			System.setProperty("po.server.http.context", context);
			if(moContext != null) {
				moContext.close();
			}
			moContext = new ClassPathXmlApplicationContext("applicationContextClient.xml");
			moContext.start();
			// testweise Serverobjekt auf Existenz testen
			moContext.getBean(IPOServerMainInterfaceLegacy.class).echo();
		} catch(Exception ex) {
			moContext = null;
			throw ex;
		}
	}

	public POClientData getClientData() {
		return moClientData;
	}

	public ClassPathXmlApplicationContext getContext() {
		return moContext;
	}

	@Override
	public void writeAlwaysToIniFile() {
		super.writeAlwaysToIniFile();
		// Also stores CONTEXT in the SERVER section of the ini file.
		moIni.setSetting("SERVER", "CONTEXT", readIniMap("CONTEXT"));
	}

	/**
	 * @throws POException
	 */
	public void serverConnect() throws POException {
		try {
			// A port that is empty or not numeric makes Long.parseLong throw. The outer catch then
			// ends the process.
			String lstrPort = readIniMap("RMIPORT");
			String lstrConext = readIniMap("CONTEXT");
			String lstrHostName = readIniMap("SERVER_LISTE");

			createClientContext(Long.parseLong(lstrPort), lstrConext, lstrHostName);
			moClientData = getBeanAccess().getMainManager().registerClient(mstrApplication.getName(), getActUserName(),
					InetAddress.getLocalHost().getHostName(), "");

			String lstrTemp = null;

			// A freeware license is rejected for the visualizer, even though the registration call
			// has already run.
			if((mstrApplication.getName().equals(OCApplicationType.PO2_VISUALIZER.getName())) && JPOInterface.getInstance().isFreewareLicense()) {
				lstrTemp = JPOMessages.getString("p_Client_Visualizer_Freeware");
				throw new POFatalException(57L, lstrTemp);
			}
			// Null data or ID 0 means the client is not registered (code 57); a negative ID gives
			// code 58.
			if(moClientData == null || moClientData.getClientID() == 0L) {
				lstrTemp = JPOMessages.getString("p_Client_nicht_angemeldet");
				throw new POFatalException(57L, lstrTemp);
			}
			if(moClientData.getClientID() < 0L) {
				lstrTemp = JPOMessages.getString("p_Client_nicht_intern_Fehler");
				throw new POFatalException(58L, lstrTemp);
			}

			// Sends a heartbeat every 10 seconds, starting at once; each successful serverConnect
			// replaces the previously scheduled one.
			if(moHeartBeatFuture != null) {
				// cancel(false) lets a heartbeat that is already running finish and only stops
				// future runs.
				moHeartBeatFuture.cancel(false);
			}
			moHeartBeatFuture = moHearBeatExecutor.scheduleAtFixedRate(new ClientHeartBeat(), 0, 10, TimeUnit.SECONDS);

			// Connecting is refused when the database version is older than the application
			// version (code 104).
			if(moClientData.getDBVersion().compareTo(getVersionApp()) < 0) {
				lstrTemp = JPOMessages.getString("p_po2_ACB_startProg1") + "\n" + JPOMessages.getString("p_po2_ACB_startProg2");
				throw new POFatalException(104L, lstrTemp);
			}

			POFatalException loVersionEx = new POFatalException(150L, JPOMessages
					.getString("POAppClientBase.Clientversion_inkompatible_mit_Serverversion"));

			// The server version must compare equal to the application version and must also have
			// the same build number; otherwise code 150 is thrown.
			if(moClientData.getServerVersion().compareTo(getVersionApp()) != 0) {
				throw loVersionEx;
			} else if(moClientData.getServerVersion().getBuild() != getVersionApp().getBuild()) {
				throw loVersionEx;
			}

			// Lizenz lesen
			getLicenseManager().readLicenseFromLicenseData(moClientData.getLicenseData());

			try {
				Properties loPropers = moClientData.moContextProperties;
				String lstrURL = (String)loPropers.getProperty("java.naming.provider.url");
				lstrURL = lstrURL.substring(0, lstrURL.lastIndexOf("/") + 1)
						+ lstrHostName
						+ lstrURL.substring(lstrURL.lastIndexOf(":"), lstrURL.length());
				loPropers.put("java.naming.provider.url", lstrURL);
				moMessagingClient = new POMessagingClient(loPropers);
			} catch(Exception e) {
				LOG.error(e, e);
			}
			((POLockManagerClient)moContext.getBean(POLockManagerClient.class)).startListening();
		} catch(Exception e) {
			LOG.error(e, e);
			JOptionPane.showMessageDialog(moSplash, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}
	}

	public void serverDisconnect() {
		// Logout is attempted only when a main manager is available, and logout errors are only
		// logged.
		if(getBeanAccess().getMainManager() != null) {
			try {
				getBeanAccess().getMainManager().logoutClient(getClientID());
			} catch(Exception ex1) {
				LOG.error(JPOMessages.getString("p_po2_ACB_errorLogout"), ex1);
			}
		}
	}

	/**
	 *
	 * @see de.eltevio.planout.common.Visualisierung.JPOInterface#cleanUpApplication()
	 */
	@Override
	protected void cleanUpApplication() {
		serverDisconnect();
	}

	@Override
	public long getClientID() {
		synchronized(this) {
			return moClientData.getClientID();
		}
	}

	@Override
	public String getLicenceOwnerName() {
		synchronized(this) {
			return moClientData.getLicenseData().getFirma();
		}
	}

	/**
	 * Methode nach Erzeugen der Hauptapplikation ausfuehren
	 */
	@Override
	public void postInitialize() {
		super.postInitialize();
		try {
			// Weitere Jars aus dem Klassenpfad-Verzeichnis manuell nachladen
			File loFile = new File(this.getClass().getResource("/").toURI());
			if(null != loFile) {
				for(File loOneFile : loFile.listFiles()) {
					if(loOneFile.getName().toLowerCase().endsWith(".jar")
							&& !loOneFile.getName().toLowerCase().equals("planout.jar")
							&& !loOneFile.getName().toLowerCase().equals("ocdjt.jar")) {
						try {
							ClassLoaderUtil.addFile(loOneFile);
						} catch(Exception ex) {
							LOG.error(ex.getMessage());
						}
					}
				}
			}
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}

		// Datenbankdaten setzen, falls keine Ini-Datei vorhanden
		if(!moIni.isIniFile()) {
			String dbTyp = moIni.getSetting("DBInformation", "DBInformation", "");
			if(dbTyp.equalsIgnoreCase("odbc")) {
				setDBData(new PODBDataODBC(this, moIni));
			} else if(dbTyp.equalsIgnoreCase("oracle")) {
				setDBData(new PODBDataOracle(this, moIni));
			} else if(dbTyp.equalsIgnoreCase("url")) {
				setDBData(new PODBDataURL(this, moIni));
			} else if(dbTyp.equalsIgnoreCase("derby_client")) {
				setDBData(new PODBDataDerbyClient(this, moIni));
			} else if(dbTyp.equalsIgnoreCase("mssqlserver")) {
				setDBData(new PODBDataMSSQLServer(this, moIni));
			} else if(dbTyp.equalsIgnoreCase("postgresql")) {
				setDBData(new PODBDataPostgreSQL(this, moIni));
			}
		}
		try {
			// serverConnect already ends the process on its own failures, so this catch only logs.
			serverConnect();
		} catch(POException e) {
			LOG.error(e, e);
		}
		try {
			PO2WorkCalendar2 loSysCal = getBeanAccess().getCalendarManager().getSystemCalendar();
			// user check
			long liUserCount = getBeanAccess().getUserManager().getUserCount();
			// Without a system calendar or with zero users, a message is shown and the process
			// exits with code 1.
			if((null == loSysCal) || (liUserCount == 0)) {
				JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(),

				JPOMessages.getString("POAppClientBase.Serveranwendung") +
				JPOMessages.getString("POAppClientBase.Serveranwendung2") +
				JPOMessages.getString("POAppClientBase.Serveranwendung3") +
				JPOMessages.getString("POAppClientBase.Serveranwendung4") +
				JPOMessages.getString("POAppClientBase.Serveranwendung5") +
				JPOMessages.getString("POAppClientBase.Serveranwendung6"), 0);
				System.exit(1);
			}
			// The system calendar's ID becomes the default calendar.
			JPOInterface.DEFAULT_CALENDAR = loSysCal.getID();
		} catch(Exception exx) {
			// Any communication error is wrapped with a message, logged and shown, and then the
			// application exits with code 1.
			Exception loExWrap = new Exception(JPOMessages.getString("POAppClientBase.Kommunikation_srv_Anwendung") +
					JPOMessages.getString("POAppClientBase.Kommunikation_srv_Anwendung2") + exx.getMessage(),
					exx);
			LOG.error(loExWrap, loExWrap);
			JOCErrorHandler.displayException(loExWrap);
			exitApp();
			System.exit(1);
		}
	}

	@Override
	public POAboutDialog factoryAboutBox(java.awt.Frame poParent) {
		POAboutDialog poAbout = super.factoryAboutBox(poParent);
		try {
			// License details are shown only after a successful registration; the expiry value is
			// treated as milliseconds and formatted as a long date.
			if(moClientData != null) {
				POLicenseData loLicense = moClientData.getLicenseData();
				poAbout.setLicenseName(loLicense.getFirma());
				poAbout.setLicenseSteet(loLicense.getStrasse());
				poAbout.setLicensePLZCity(loLicense.getOrt());
				poAbout.setLicenseEmail(loLicense.getEmail());
				poAbout.setLicensePhone(loLicense.getTelefon());
				poAbout.setLicenseValidity(SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG)
						.format(new Date(loLicense.getAblauf())));
				poAbout.setLoginName(getActUser().getPTSLoginName());
				poAbout.setDBVersion(JPOGetDBInterface.getDBInstance().getDBVersion());
			} else {
				poAbout.setLicensePanelVisible(false);
			}
			// The user name is set whether or not license data exists.
			if(getActUser() != null) {
				poAbout.setUserName(getActUser().getLongName());
			}
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}
		return poAbout;
	}

	public POMessagingClient getMessagingClient() {
		return moMessagingClient;
	}

	@Override
	public IPOInterfaceBufferDelegate getBufferDelegate() {
		return POClientBufferDelegate.getInstance();
	}

	/**
	 * Asks the server whether this client is still known. A false answer triggers serverConnect,
	 * which cancels this future and schedules a new heartbeat.
	 */
	class ClientHeartBeat implements Runnable {
		@Override
		public void run() {
			try {
				boolean beat = getBeanAccess().getMainManager().clientHeartBeat(getClientID());
				if(!beat) {
					((POAppClientBase)JPOInterface.getInstance()).serverConnect();
				}
			} catch(Exception e) {
				// Exceptions are caught here because a periodic task that throws would have its
				// later runs suppressed by the scheduler.
				LOG.error(e, e);
			}
		}
	}

}

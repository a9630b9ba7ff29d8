/*
 * Starts and hosts the server-side application as a lazily created singleton. bootServer runs the
 * start-up in a fixed order: it reads database arguments, opens the database, makes sure an RMI
 * port is set, builds the Spring context from applicationContext.xml, reads resources and starts a
 * polling thread. If auto-start is enabled it then starts the POServerMain bean and persists the
 * settings. The license manager, messaging manager and buffer delegate are all looked up as beans
 * in that one shared context, so those lookups depend on restartContext or startContext having run
 * first.
 */
package de.eltevio.planout.po2.server;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.JPOLicenseManager;
import de.eltevio.planout.common.POApplicationExtension;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.clientbuffer.IPOInterfaceBufferDelegate;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.PO2LicenseManager;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.planout.python.userexit.ServerAfterStart;
import de.eltevio.server.bufferdelegate.POBufferDelegate;
import de.eltevio.server.licensemanager.IPOLicenseManager;
import de.eltevio.server.main.POServerMain;
import de.eltevio.server.messaging.IPOMessagingManager;

import java.util.Map;

import org.apache.log4j.Category;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class PO2ServerApplication extends POSInterface {

	private static Category LOG = OCLogCategory.getInstance(PO2ServerApplication.class);

	/**
	 * Spring context that every bean lookup goes through; it stays null until restartContext or
	 * startContext has created it.
	 */
	private ClassPathXmlApplicationContext moContext = null;

	/**
	 * Creates a new server application object.
	 *
	 * @param poAppExtension
	 */
	public PO2ServerApplication(POApplicationExtension poAppExtension) {
		super(poAppExtension);
	}

	/**
	 * Creates the instance only on the first call and returns the same object after that. The
	 * application type is set before construction, and postInitialize runs once, right after the
	 * constructor.
	 */
	public static JPOInterface getInstance() {
		if(mJPOInterface == null) {
			mstrApplication = OCApplicationType.POSERVER;
			mJPOInterface = new PO2ServerApplication(new PO2AppExtension());
			mJPOInterface.postInitialize();
		}
		return mJPOInterface;
	}

	@Override
	public void initDBInstance(JPODataInterface po_DBData) throws Exception {
		super.initDBInstance(po_DBData);
	}

	@Override
	public IPOLicenseManager getLicenseServer() {
		// Returns null instead of failing while no context has been built yet. getMessagingManager
		// follows the same rule.
		if(null != moContext) {
			return(IPOLicenseManager)moContext.getBean("POLicensemanager");
		} else {
			return null;
		}
	}

	@Override
	public IPOMessagingManager getMessagingManager() {
		if(null != moContext) {
			return(IPOMessagingManager)moContext.getBean("POMessagingManager");
		} else {
			return null;
		}
	}

	@Override
	public long getClientID() {
		// The server always reports the fixed ID -99 instead of an ID obtained from client
		// registration.
		return -99;
	}

	/**
	 * Method boot.
	 *
	 */
	public static void bootServer(String[] pstrArgs) {
		LOG.info(System.getenv().toString());
		LOG.info(System.getProperties().toString());
		// If the Java version check fails, boot stops here and nothing is started.
		if(!JPOInterface.checkJavaVersion(1.5)) {
			return;
		}

		// Argumente merken
		mstrArgs = pstrArgs;
		mstrApplication = OCApplicationType.POSERVER;

		final POSInterface loInterface = (POSInterface)PO2ServerApplication.getInstance();
		loInterface.writeSystemInfoToLog();
		// Database settings are taken from the command-line arguments only when none have been
		// read already.
		if(null == loInterface.readDBProperty()) { // nur initialisieren wenn noch nicht gemacht
			loInterface.readDBArgs(pstrArgs);
		}
		// Datenbank-Connection
		try {
			// A failed database connection is only logged, and boot carries on with the rest of
			// the start-up.
			JPOGetDBInterface.getDBInstance();
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}
		// RMI-Port lesen, ggf. Standardwert setzen
		String lstrRMIPort = loInterface.readIniMap("sets_rmi_port");
		// An empty setting falls back to port 8085, and that default is written back into the ini
		// map.
		if(lstrRMIPort.length() == 0) {
			lstrRMIPort = "8085";
			loInterface.writeIniMap("sets_rmi_port", lstrRMIPort);
		}
		((PO2ServerApplication)loInterface).restartContext();
		JPOInterface.getInstance().readAllResources();
		// Polling runs on its own thread, so bootServer does not wait for it.
		Thread loCalDispatcherThread = new Thread() {
			@Override
			public void run() {
				JPOInterface.getInstance().doPolling();
			};
		};
		loCalDispatcherThread.start();
		// startServer runs only when auto-start is set, and ServerAfterStart runs only if
		// startServer did not throw. For a failure, only the exception message is logged.
		if(mbAutoStart) {
			try {
					((POServerMain)((PO2ServerApplication)loInterface).getApplicationContext().getBean("POServerMain")).startServer();
					new ServerAfterStart().execute();
			} catch(Exception e) {
				LOG.error(e.getMessage());
			}
		}
		// Runs whether auto-start succeeded, failed or was skipped.
		JPOInterface.getInstance().writeAlwaysToIniFile();
	}

	@Override
	public JPOLicenseManager getLicenseManager() {
		if(null == m_nLicenseManager) {
			m_nLicenseManager = new PO2LicenseManager();
		}
		return m_nLicenseManager;
	}

	/**
	 * Method getApplicationContext.
	 *
	 * @return ClassPathXmlApplicationContext
	 */
	public ClassPathXmlApplicationContext getApplicationContext() {
		return moContext;
	}

	@Override
	public IPOInterfaceBufferDelegate getBufferDelegate() {
		// Looks up the bean whose name is the simple class name, "POBufferDelegate".
		return (POBufferDelegate)getApplicationContext().getBean(POBufferDelegate.class.getSimpleName());
	}

	/**
	 * Always leaves a newly built context. Any previous context is destroyed first so its beans
	 * are released before the replacements are created.
	 */
	public void restartContext() {
		if(null == moContext) {
			moContext = new ClassPathXmlApplicationContext("applicationContext.xml");
		} else {
			moContext.destroy();
			moContext = new ClassPathXmlApplicationContext("applicationContext.xml");
		}
	}

	/**
	 * Unlike restartContext, this keeps an existing context. If creation fails, the error is
	 * logged and moContext stays null.
	 */
	public void startContext() {
		try {
			if(null == moContext) {
				moContext = new ClassPathXmlApplicationContext("applicationContext.xml");
			}
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}

	}

	/**
	 * Errors thrown while destroying the context are logged, not rethrown.
	 */
	public void destroyContext() {
		if(null != moContext) {
			try {
				moContext.destroy();
				LOG.debug(JPOMessages.getString("PO2ServerApplication.AContext_zerstoert"));
			} catch(Exception ex) {
				LOG.error(JPOMessages.getString("PO2ServerApplication.AContext_nicht_zerstoert"), ex);
			}
		}

	}

	public void resetIniMap(Map<String, Map<String, String>> mnIni) {
	}

}

/*
 * Starts the planning client. main checks the Java version, shows a splash screen, gets the single
 * application instance and registers a license module. It then opens the database, buffers
 * resources, capacities and free-category values, and builds and shows the frame. Afterwards it
 * may start a port communicator, opens projects named by -load, -extID or -view, publishes
 * POPlanningInterfaceService as a web service, and finally calls doPolling. frameFactory,
 * initDBInstance and getLicenseManager adapt the base setup to PO2Frame windows, a calendar read
 * and a PO2LicenseManager.
 */
package de.eltevio.planout.po2.planning;

import com.dlsc.djt.gantt.DjtGanttChart;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCApplicationType;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBData;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.JPOLicenseManager;
import de.eltevio.planout.common.POApplicationExtension;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispLoadDefaultPlanningView;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.PO2LicenseManager;
import de.eltevio.planout.po2.gui.PO2Frame;
import de.eltevio.planout.po2.portCommunicator.provider.PortCommunicatorProvider;
import de.eltevio.planout.poClient.POAppClientBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.xml.ws.Endpoint;

import org.apache.log4j.Category;

/**
 * Hauptklasse des Planungsmoduls.
 *
 */
public class PO2PlanningApplication extends POAppClientBase {
	private static Category LOG = OCLogCategory.getInstance(PO2PlanningApplication.class);

	/**
	 * Constructor.
	 */
	protected PO2PlanningApplication(POApplicationExtension poAppExtension) {
		super(poAppExtension);

	}

	/**
	 * The first call constructs the application and runs postInitialize before returning it. Later
	 * calls return whatever instance the static field holds, which may be a subclass instance if
	 * that was created first.
	 */
	public static JPOInterface getInstance() {
		if (mJPOInterface == null) {
			mJPOInterface = new PO2PlanningApplication(new PO2AppExtension());
			mJPOInterface.postInitialize();
		}

		return mJPOInterface;
	}

	public static void main(String[] args) {

		mstrApplication = OCApplicationType.PO2;
		// A failed version check ends main before any splash, instance or database work.
		if (!checkJavaVersion(1.6)) {
			return;
		}
		showSplash("/" + POResourceLoader.getImagePath() + "planung-splash.png",
				JPOMessages.getString("l_FrameTitlePO2"));

		setSplashStatusText(JPOMessages.getString("str_po2_PA_ladeprogdat"));

		// set static arguments
		mstrArgs = args;

		PODBInterfaceNativeCommon loDB;
		PO2PlanningApplication moApp = (PO2PlanningApplication) getInstance();
		moApp.writeSystemInfoToLog();

		PODBData loDBData = null;

		if (null == moApp.existsDBData()) {
			loDBData = moApp.readDBArgs(args);
		}

		long loModules = 4L;

		moApp.getLicenseManager().addLicense(4, loModules);

		/* Datenbankverbindung herstellen und Daten puffern */
		try {

			// Without a context the whole connection and buffering block is skipped, and startup
			// goes on to build the frame.
			if (null != moApp.getContext()) {
				setSplashStatusText(JPOMessages.getString("str_po2_PA_verbherst"));
				loDB = (PODBInterfaceNativeCommon) JPOGetDBInterface.getDBInstance();
				setSplashStatusText(JPOMessages.getString("str_po2_PA_datenpufferfuellen"));
				moApp.readAllResources();

				JPOInterfaceResource.loadAllCapacity();

				// Asks the database for the existing values of each free category task column, one
				// call per column, before the frame opens.
				for (int j = 0; j < loDB.getFreeCatColumnsTask().length; j++) {
					loDB.getExistentValues(loDB.getFreeCatColumnsTask()[j]);
				}
			}
		} catch (Exception ex1) {
			// Any failure here shows the exception text and a general error over the splash, then
			// exits the application and returns, so no frame is built.
			LOG.error(ex1, ex1);
			JOCErrorHandler.showMessageDialog(moSplash, ex1.getMessage(), JOptionPane.ERROR_MESSAGE);

			JOCErrorHandler.showMessageDialog(moSplash,
					JPOMessages.getString("p_po2_PA_fehler1") + "\n" + JPOMessages.getString("p_po2_PA_fehler2"),
					JOptionPane.ERROR_MESSAGE);
			moApp.exitApp();
			return;
		}
		setSplashStatusText(JPOMessages.getString("str_po2_PA_initProgfenster"));
		final JPODjtFrame frm = moApp.createFrameSplit();

		moApp.addTodoAction(new PODispLoadDefaultPlanningView(frm), true);

		frm.show();
		closeSplash();

		frm.setRepaintable(false);

		frm.createNewUniSheet("");

		frm.setRepaintable(true);
		Properties loProper = new Properties();

		// client.properties is looked for in the working directory. A CommunicationPort entry such
		// as 4711 starts a PortCommunicatorProvider on that port. A missing file or key, a
		// non-numeric port or a read error is only logged.
		try {
			File loFile = new File("client.properties");
			if (loFile.exists()) {
				loProper.load(new FileInputStream(loFile));
				try {

					String lstrPort = loProper.getProperty("CommunicationPort");
					if (null != lstrPort) {
						try {
							int liPort = Integer.parseInt(lstrPort);
							PortCommunicatorProvider loProv = new PortCommunicatorProvider(liPort);
							loProv.start();
							LOG.debug(JPOMessages.getString("p_po2_PA_startportKom"));
						} catch (NumberFormatException e) {
							LOG.warn(JPOMessages.getString("p_po2_PA_errorparsePort") + lstrPort);
						}
					}
				} catch (Exception ex) {
					LOG.error(ex, ex);
				}

			} else {
				LOG.info(JPOMessages.getString("p_po2_PA_datNichtGef1") + JPOMessages.getString("p_po2_PA_datNichtGef2"));
			}
		} catch (IOException ex) {
			LOG.error(JPOMessages.getString("p_po2_PA_errorVerarb"), ex);
		}

		// Each -load must be followed by a numeric ID. With args {"-load"}, j is 0 and the length
		// 1 is less than 2, so only an error is logged. A valid ID is opened as a PDProcessTypeID
		// with second value 2 and added to the current sheet. A failure for one ID does not stop
		// the loop.
		for (int j = 0; j < args.length; j++) {
			if (args[j].equalsIgnoreCase("-load")) {
				if (args.length < j + 2) {
					LOG.error(JPOMessages.getString("p_po2_PA_IDgefordert1") + JPOMessages.getString("p_po2_PA_IDgefordert2")
							+ JPOMessages.getString("p_po2_PA_IDgefordert3"));
				} else {
					try {
						int liID = Integer.parseInt(args[j + 1]);

						JPOGanttProject loProj = JPOInterface.getInstance().getProject(new PDProcessTypeID(liID, 2));
						frm.addProjectToMultiSheet(loProj, frm.getGanttChart().getSheet());

					} catch (Exception ex) {
						LOG.error(ex, ex);
					}
				}
			}
		}

		// External-ID and view arguments go through the same service class that is published as a
		// web service below.
		POPlanningInterfaceServiceArgs loArgs = POPlanningInterfaceServiceArgs.parse(args);
		if (null != loArgs.mstrExternalID) {
			POPlanningInterfaceService loService = new POPlanningInterfaceService();
			if (null != loArgs.mstrView) {
				loService.showProjectInView(loArgs.mstrExternalID, loArgs.mstrView);
			} else {
				loService.showProject(loArgs.mstrExternalID);
			}
		}

		// This read uses the classpath resource, not the working-directory file above. WSPort
		// defaults to 19123, and an unparsable value keeps that default.
		try {
			InputStream loIn = POPlanningInterfaceService.class.getResourceAsStream("/client.properties");
			int llPort = 19123;
			if (null != loIn) {
				Properties loProp = new Properties();
				loProp.load(loIn);
				if (loProp.containsKey("WSPort")) {
					String lstrPort = loProp.getProperty("WSPort");
					try {
						llPort = Integer.parseInt(lstrPort);
					} catch (Exception ex) {
						LOG.error("Der WSPort aus der Datei client.properties konnte nicht als Ganzzahl interpretiert werden");
					}
				}
			}

			String lstrURL = "http://" + InetAddress.getLocalHost().getHostName() + ":" + llPort + "/PO2PlanningViewControl";
			LOG.info("Erstelle Client WS als " + lstrURL);

			// A failure in reading the resource, resolving the host name or publishing is logged
			// at debug level only, so the client runs without the web service.
			Endpoint.publish(lstrURL, new POPlanningInterfaceService());

		} catch (Exception ex) {
			LOG.debug(ex, ex);
		}
		moApp.doPolling();
	}

	/**
	 * With no chart an empty PO2Frame is created; otherwise the frame is built around the given
	 * chart.
	 */
	@Override
	protected JPODjtFrame frameFactory(DjtGanttChart poGanttChart) {
		JPODjtFrame loFrm;
		if (null == poGanttChart) {
			loFrm = new PO2Frame();
		} else {
			loFrm = new PO2Frame(poGanttChart);
		}
		return loFrm;
	}

	@Override
	public void initDBInstance(JPODataInterface dbInterface) throws Exception {
		super.initDBInstance(dbInterface);
		// The calendar is read right after the base setup. A POException with error number 79 is
		// only logged and setup continues. Any other failure shows a dialog and is replaced by a
		// new Exception carrying only the localized connection message.
		try {
			dbInterface.readCalendar();
		} catch (Exception ex) {
			if (ex instanceof POException) {
				if (((POException) ex).getErrno() == 79L) {
					LOG.error(ex);
				} else {
					LOG.error(ex, ex);
					JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(),
							JPOMessages.getString("mb_BK_konnte_nicht_gelesen_werden"), JOptionPane.ERROR_MESSAGE);

					throw new Exception(JPOMessages.getString("e_Verbindungsaufbau_fehlgeschlagen"));
				}
			} else {
				LOG.error(ex, ex);
				JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(),
						JPOMessages.getString("mb_BK_konnte_nicht_gelesen_werden"), JOptionPane.ERROR_MESSAGE);

				throw new Exception(JPOMessages.getString("e_Verbindungsaufbau_fehlgeschlagen"));
			}
		}
		setProperty("units", "kt", "0");
	}

	/**
	 * 
	 * Returns the license manager instance, creating it on first use.
	 */
	@Override
	public JPOLicenseManager getLicenseManager() {

		if (null == m_nLicenseManager) {
			m_nLicenseManager = new PO2LicenseManager();
		}

		return m_nLicenseManager;
	}

}

/*
 * Starts the resource manager desktop application. main adds "-server" to the arguments, shows a
 * splash screen, creates the application singleton, finds database connection data, connects,
 * preloads calendar data, shows the main frame and finally enters polling. It also overrides how
 * the INI settings are written so that the frame's position, size and split-pane divider are
 * stored. It also builds the PO2 license manager only when it is first requested.
 */
package de.eltevio.planout.po2.resourceManager;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCApplicationType;
import de.eltevio.common.util.OCCrypto;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBDataODBC;
import de.eltevio.planout.common.JPOLicenseManager;
import de.eltevio.planout.common.POApplicationExtension;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.PO2LicenseManager;
import de.eltevio.planout.poClient.POAppClientBase;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Erweitert POAppClientBase um Funktionalität, so dass sie als Ressourcemanager
 * eingesetzt werden kann.
 *
 */
public class PO2RMApplication extends POAppClientBase {
	
    private static final Category LOG = OCLogCategory.getInstance( PO2RMApplication.class );

	
	/**
	 * Liefert das Applikations-Singleton. Existiert noch keine Instanz, wird sie
	 * mit der PO2-Extension erzeugt und nachinitialisiert.
	 * 
	 * @return
	 */
	public static JPOInterface getInstance(){
		// The instance is built only while the shared field is still null, and postInitialize runs
		// right after construction, before the instance is returned.
		if(mJPOInterface==null){
			mJPOInterface = new PO2RMApplication(new PO2AppExtension());
			mJPOInterface.postInitialize();     
		}
		return mJPOInterface;
	}
	
	
	protected PO2RMApplication (POApplicationExtension poAppExt){
		super(poAppExt);
	}
	
	
	/**
	 * Methode Main ...
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			mstrArgs = args;
			// Lese den Portcommunicator mit im aufruf mit
			List l = new ArrayList(Arrays.asList(mstrArgs));
			// "-server" goes into a copy stored in mstrArgs, while readDBArgs below still receives
			// the unmodified args.
			l.add("-server");
            mstrArgs = (String[]) l.toArray(new String[l.size()]);
			mstrApplication = OCApplicationType.RESOURCEMANAGER;
			// If the version check fails, main returns quietly before any splash is shown.
			if (! JPOInterface.checkJavaVersion(1.3) ) return;
			JPOInterface.showSplash(
					"/" + POResourceLoader.getImagePath() + "ressourcenmanager-splash.png", 
					JPOMessages.getString("l_FrameTitlePO2"));
			JPOInterface.setSplashStatusText(JPOMessages.getString("str_po2_RMA_loadProgram"));

			// Verschlüsselungssubsystem starten 
			OCCrypto.getInstance();
			
			// PO-Interface erzeugen
			PO2RMApplication inter = ( PO2RMApplication ) PO2RMApplication.getInstance();
			inter.writeSystemInfoToLog();
			// DB-Daten zuerst aus den INI-Daten bereitstellen 
			if ( null == inter.existsDBData() ) {
				inter.readDBArgs(args);
			}
			if ( null == inter.existsDBData() ) {
				inter.setDBData( new PODBDataODBC( inter, inter.getIni() ) );
			}
			
			JPODataInterface loDB = null;
			try {
				JPOInterface.setSplashStatusText(JPOMessages
						.getString("str_po2_RMA_VerbHerst"));
				// If this fails, two error dialogs are shown over the splash and the process exits
				// with -1, so loDB is never null at readCalendar below.
				loDB = JPOGetDBInterface.getDBInstance();
			} catch (Exception ex1) {
				LOG.error(ex1, ex1);
	    		JOCErrorHandler.showMessageDialog(moSplash, ex1.getMessage(), JOptionPane.ERROR_MESSAGE);
	    		JOCErrorHandler.showMessageDialog(moSplash, "Fehler aufgetreten.\nDas Programm wird beendet.", JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
				
			// Datenpuffer aufbauen lassen
			JPOInterface.setSplashStatusText(JPOMessages
					.getString("str_po2_RMA_datenpufferfuellen"));
			loDB.readCalendar();
			// Frame erzeugen
			PORessourceManagerFrame loFrame = PORessourceManagerFrame
					.getInstance();
			loFrame.setVisible(true);
			
			JPOInterface.closeSplash();
			// Polling runs on the main thread only after the frame is visible and the splash is
			// closed.
			inter.doPolling();
		} catch ( Exception ex ) {
		    LOG.error(ex, ex);
			JOCErrorHandler.showMessageDialog( JOptionPane.getRootFrame(),
					JPOMessages.getString("p_po2_PA_fehler1a") + "\n"
							+ JPOMessages.getString("p_po2_PA_fehler2"), JOptionPane.ERROR_MESSAGE );
			// Any other startup failure exits with 1, unlike the -1 used when the database
			// connection fails.
			System.exit( 1 );
		}
	}
	
	/**
	 * Spezalisierung der Funktion um Daten der Fenstergröße und Position zu
	 * schreiben
	 * 
	 */
	@Override
	public void writeAlwaysToIniFile() {
		JPOIniInterface loInter = JPOInterface.getInstance().getIni();
		// The cast assumes the root frame is the resource manager frame; any other frame throws
		// ClassCastException.
		PORessourceManagerFrame loFrame = ( PORessourceManagerFrame ) JOptionPane.getRootFrame();
		// The five values go into the "window" section as strings and are set before the base
		// implementation runs.
		loInter.setSetting("window", "X-Position", String.valueOf(loFrame.getX()));
		loInter.setSetting("window", "Y-Position", String.valueOf(loFrame.getY()));
		loInter.setSetting("window", "Width", String.valueOf(loFrame.getWidth()));
		loInter.setSetting("window", "Height", String.valueOf(loFrame.getHeight()));
		loInter.setSetting("window", "Splitsize", String.valueOf(loFrame.getSplitPane().getDividerLocation()));
		super.writeAlwaysToIniFile();
	}
	
	@Override
	public JPOLicenseManager getLicenseManager() {
		// The license manager is created on the first call and the same object is returned
		// afterwards.
		if ( null == m_nLicenseManager ) {
			m_nLicenseManager = new PO2LicenseManager();
		}
		return m_nLicenseManager;
	}
}

/*
 * Starts a viewer variant of the planning client that reuses the parent's frame, database and
 * license handling, with its own application type, splash and module value. main takes database
 * data from the arguments or else from an ODBC configuration, reads resources, builds the frame,
 * handles -extID and -view, then calls doPolling. Unlike the parent it loads no capacities or
 * free-category values, starts no port communicator, ignores -load and publishes no web service.
 */
package de.eltevio.planout.po2.planning;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dialog.Splash;
import de.eltevio.common.util.OCApplicationType;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBDataODBC;
import de.eltevio.planout.common.POApplicationExtension;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispLoadDefaultPlanningView;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.PO2AppExtension;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PO2PlanningViewerApplication extends PO2PlanningApplication {
	private static Category LOG = OCLogCategory.getInstance(PO2PlanningViewerApplication.class);

	/**
	 * Constructor.	
	 */
	protected PO2PlanningViewerApplication(POApplicationExtension poAppExtension) 
	{
		super(poAppExtension);
	}
		
	/**
	 * Static methods are not overridden, so main here reaches this version and creates a viewer
	 * instance when none exists yet.
	 */
	public static JPOInterface getInstance()
	{
		if (mJPOInterface == null)
		{
			mJPOInterface = new PO2PlanningViewerApplication(new PO2AppExtension());
			mJPOInterface.postInitialize();
		}

		return mJPOInterface;
	}
	
	
	public static void main (String[]args)
	{	
		
		mstrApplication=OCApplicationType.PO2_VIEWER;
		if (!checkJavaVersion(1.3))return;
		Splash loSplashScreen = new Splash("/" + POResourceLoader.getImagePath() + "viewer-splash.png", JPOMessages.getString("l_FrameTitlePO2"));
		// set static arguments
		mstrArgs = args;
		
		
		PO2PlanningViewerApplication moApp = (PO2PlanningViewerApplication)(getInstance());
		moApp.writeSystemInfoToLog();
		
		// Database data comes from the command line first and, if still missing, from an ODBC
		// configuration built from the application's ini settings.
		if(null== moApp.existsDBData()){
			moApp.readDBArgs(args);
		}
		if(null== moApp.existsDBData()){
			moApp.setDBData(new PODBDataODBC(moApp,moApp.getIni()));						
		}
		
		long loModules=2L;
		moApp.getLicenseManager().addLicense(4, loModules);		
		

		// Datenbankverbindung herstellen und Ressourcen lesen
		try {
			// Unlike the parent, no context check guards this, and only the database instance and
			// resources are loaded.
			JPOGetDBInterface.getDBInstance();
			moApp.readAllResources();
		}
		catch (Exception ex1) {
			LOG.error(ex1, ex1);			
			
			JOCErrorHandler.showMessageDialog(loSplashScreen,ex1.getMessage(),JOptionPane.ERROR_MESSAGE);
			
			JOCErrorHandler.showMessageDialog(loSplashScreen,
					JPOMessages.getString("p_po2_PVA_fehler1")+"\n"+
					JPOMessages.getString("p_po2_PVA_fehler2"),JOptionPane.ERROR_MESSAGE);
			moApp.exitApp();
			return;
		}

		// Frame einrichten
		final JPODjtFrame frm = moApp.createFrameSplit();
		
		// Default-View laden: Dieses wird jetzt über eine Action ausgeführt
		moApp.addTodoAction(new PODispLoadDefaultPlanningView(frm), true);
		
		frm.show();
		loSplashScreen.closesplash();

		frm.setRepaintable(false);
		frm.createNewUniSheet("");

		frm.setRepaintable(true);

		POPlanningInterfaceServiceArgs loArgs = POPlanningInterfaceServiceArgs.parse(args);
		if (null != loArgs.mstrExternalID) {
			POPlanningInterfaceService loService = new POPlanningInterfaceService();
			if (null != loArgs.mstrView) {
				loService.showProjectInView(loArgs.mstrExternalID, loArgs.mstrView);
			} else {
				loService.showProject(loArgs.mstrExternalID);
			}
		}
		
		moApp.doPolling();		
	}	//main()
				
}

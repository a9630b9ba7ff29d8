/*
 * Application-level hook that gives JPOInterface its factories, a work calendar and two status
 * mappings. It also reloads a project with its processes, copies server properties into
 * POConstants and fetches new CB IDs. Database work goes through the JPOGetDBInterface singleton.
 * setApplicationInstance must be called before reloadProject, which uses moAppInstance for
 * processes. factoryBurdonElement, factoryDBInstance and readProject return null, and
 * factoryResource throws UnsupportedOperationException.
 */
package de.eltevio.planout.common;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POConstants;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispTermProject;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceBurdonElement;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.POStatusMapper;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dispatcher.IPODispScheduleProject;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;

import org.apache.log4j.Category;

public class POApplicationExtension {
    
	private static Category	LOG	= OCLogCategory.getInstance(POApplicationExtension.class);
	/**
	 * Referenz auf die Hauptanwendungsklasse
	 */
    protected JPOInterface moAppInstance;

	/**
	 * Created on first use by getWorkCalendar, so it should be read through that getter.
	 */
	protected POWorkCalendar moWorkCalendar ;

    /**
     * Created with the object, so getStatusMapping and getAdminStatusMapping never return null.
     */
    protected POStatusMapper moStatusMapping = new POStatusMapper();
    
    protected POStatusMapper moAdminStatusMapping = new POStatusMapper();
    
    public void setApplicationInstance( JPOInterface poApp) {
    
        moAppInstance = poApp;
    }

    public JPOInterfaceBurdonElement factoryBurdonElement() {
        return null;
    }
    
    public JPODataInterface factoryDBInstance() {
    	// Logs an error with a new Exception so the stack trace shows the caller, then returns
    	// null to it.
    	LOG.error(JPOMessages.getString("p_com_AE_errorexecJPO1") +
    			JPOMessages.getString("p_com_AE_errorexecJPO2"), new Exception()) ;
        return null;
    }

    public JPOInterfaceProcess factoryProcess() {
        return new JPOInterfaceProcess();
    }

    public JPOInterfaceProject factoryProject() {
        return new JPOInterfaceProject();
    }

    public JPOInterfaceRelation factoryRelation() {
        return new JPOInterfaceRelation();
    }

    public JPOInterfaceResource factoryResource() {
        throw new java.lang.UnsupportedOperationException("Method factoryResource not yet implemented");
    }

	public POWorkCalendar getWorkCalendar () {

		if (moWorkCalendar == null)
			moWorkCalendar = new POWorkCalendar ();

		return moWorkCalendar ;
	}
    
    public POStatusMapper getStatusMapping () {
    	
    	return moStatusMapping ;
    
    }
    
    public POStatusMapper getAdminStatusMapping () {
    	
    	return moAdminStatusMapping ;
    
    }
    
    public IPODispScheduleProject factoryDispScheduleProject( POProjectAdapter theCO	) {
    	
    	// Each call wraps the given project adapter in a new JPODispTermProject.
    	return new JPODispTermProject (theCO) ;
    }
    
    public void initStatusValues() {
    	
    	
    }
    
  public  JPOGanttProject reloadProject(	POProjectAdapter poProject) 
										throws Exception		{
		boolean bInitProjectDates = false;
		JPODataInterface db=null;

		// A null adapter is logged as fatal and rejected with an exception whose message joins the
		// two localized texts with a newline.
		if (null ==  poProject)	{
			String lstrTemp = JPOMessages.getString("p_Funktion_relaod_nicht_ausgefuehrt") + "\n" +
			JPOMessages.getString("p_Projektreferenz_ungueltig") ;
			LOG.fatal(lstrTemp);
			throw new Exception(lstrTemp);
		}

			poProject.getTypeID();
		POProjectAdapter loProject = poProject;

			db = JPOGetDBInterface.getDBInstance();

		// Reloads the project data into the given adapter itself, so the caller's reference sees
		// the new values.
		db.reloadProject(loProject);

		if(loProject.getStartDate() < 0 || loProject.getEndDate() < 0)
			bInitProjectDates = true;

		// The project ID is narrowed to int for the query; a null array skips the loop.
		int[] pprocs = db.leseProjektProzesse((int) loProject.getID());
		for (int i = 0; pprocs != null && i < pprocs.length; i++) {

							// A process the application already holds is reloaded in place, and
							// any other process is read into the application.
							POProcessAdapter loProcess = moAppInstance.existsProcess(pprocs[i]);
			if(null != loProcess)
				moAppInstance.reloadProcess(loProcess);
			else {
								loProcess = moAppInstance.readProcess(pprocs[i]);
			}
		}
		// Returns the same adapter it was given; this compiles only because POProjectAdapter is a
		// subtype of JPOGanttProject.
		return loProject;
	}
  
	public POProjectAdapter readProject(
					PDProcessTypeID		poID
	) 					throws Exception {
	  return null;
	}

   /**
      Übertragen der Server-Parmeter in die interne Anwendung
   */
   public void applySettings() {

      //Proprerties auslesen
      try {

         // Each field length is copied only if its property exists, so a missing property keeps
         // the current POConstants value. For example, a property value of 40 sets
         // FIELDLEN_TASK_SHORTNAME to 40, with the long narrowed to int.
         POAppProperty loProp =  JPOInterface.getPropertyInstance()
                  .get(POApplicationProperties.PROP_INITAPP_FIELDLEN_TASKSHORTNAME);
         if (null != loProp)
            POConstants.FIELDLEN_TASK_SHORTNAME = (int) loProp.getLongValue();

         loProp =  JPOInterface.getPropertyInstance()
            .get(POApplicationProperties.PROP_INITAPP_FIELDLEN_TASKLONGNAME);
         if (null != loProp)
            POConstants.FIELDLEN_TASK_LONGNAME = (int) loProp.getLongValue();

         loProp =  JPOInterface.getPropertyInstance()
            .get(POApplicationProperties.PROP_INITAPP_FIELDLEN_CBDEFSHORTNAME);
         if (null != loProp)
            POConstants.FIELDLEN_CBDEF_SHORTNAME = (int) loProp.getLongValue();

         loProp =  JPOInterface.getPropertyInstance()
            .get(POApplicationProperties.PROP_INITAPP_FIELDLEN_CBDEFLONGNAME);
         if (null != loProp)
            POConstants.FIELDLEN_CBDEF_LONGNAME = (int) loProp.getLongValue();

      } catch (Exception ex) {

            // An exception stops the remaining properties, but values set before it stay in
            // effect.
            LOG.error( ex, ex);
      }
   }

   /**
      CBID über die Datenbank organisieren
   */
	public long getNewCBID()	throws	POException	{
		
		// This start value is never returned: the database call either assigns id or the catch
		// block throws.
		long id = Integer.MIN_VALUE;
		try {
			
			id = JPOGetDBInterface.getDBInstance().getNewCBID();
		}
		catch (Exception ex) {
			
			LOG.error(ex, ex);
			// Any failure, whether from getting the database instance or from the call, is logged
			// and rethrown as a POUnexpectedException that wraps the cause.
			throw new POUnexpectedException(138L, ex);
		}
		
		return id;
	}
}

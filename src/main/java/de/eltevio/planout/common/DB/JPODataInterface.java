package de.eltevio.planout.common.DB;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCVersion;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceBurdonElement;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.IPOCharacteristicBar;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POGroup;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.common.dataObject.POUser;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.rmi.dataObject.PDProjectSearch;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.po2.dataObject.PO2Capacity;
import de.eltevio.planout.po2.dataObject.PO2CapacityChangeDay;
import de.eltevio.planout.po2.dataObject.PO2TaskTracking;
import de.eltevio.planout.po2.dataObject.PO2TaskTrackingReason;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Interface, das alle nötigen Datenbankzugriffe
 * auf persistente Objekte von Planout enthält.
 * Selektives Einbinden einer Datenbank-API 
 * ist dadurch möglich.
 */
public abstract class JPODataInterface {
    /**
     * Base class for the data access layer; subclasses supply the concrete database through
     * createSpecificDB, connect, close and the other abstract methods. Many methods here are
     * defaults that return null, an empty collection, -1 or 0, or throw, until a subclass
     * overrides them.
     */
    private static Category LOG = OCLogCategory.getInstance(JPODataInterface.class);
    /** The db object used to access the programs db object */
    protected IPOProgramDataFunctions m_spdb = null;

    /** The current user ID */
    protected int miUserID;

    /** Holds the last error during any operation */
    protected String ms_lastError = null;

    /** The session ID of the current user connected to the program database */
    private long ml_sessionID = 0;

    /** The short date format. */
    protected DateFormat m_shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

    /** Tabellen- und Feldnamen der Datenbank für die Properties */

    public final static String T_USER_FREE1_CAT[] = new String[] { "T_USER", "FREE1_CAT", null };
    /**
     * Each entry is {table name, field name, null}; the third slot is left null in every one of
     * these constants.
     */
    public final static String T_USER_FREE2_CAT[] = new String[] { "T_USER", "FREE2_CAT", null };
    public final static String T_USER_FREE3_CAT[] = new String[] { "T_USER", "FREE3_CAT", null };
    public final static String T_USER_FREE4_CAT[] = new String[] { "T_USER", "FREE4_CAT", null };
    public final static String T_USER_FREE5_CAT[] = new String[] { "T_USER", "FREE5_CAT", null };
    public final static String T_RES_FREE1_CAT[]  = new String[] { "T_RES", "FREE1_CAT", null };		
    public final static String T_RES_FREE2_CAT[]  = new String[] { "T_RES", "FREE2_CAT", null };
    public final static String T_RES_FREE3_CAT[]  = new String[] { "T_RES", "FREE3_CAT", null };
    public final static String T_RES_FREE4_CAT[]  = new String[] { "T_RES", "FREE4_CAT", null };
    public final static String T_RES_FREE5_CAT[]  = new String[] { "T_RES", "FREE5_CAT", null };		
    public final static String T_ROLE_FREE1_CAT[]  = new String[] { "T_ROLE", "FREE1_CAT", null };
    public final static String T_ROLE_FREE2_CAT[]  = new String[] { "T_ROLE", "FREE2_CAT", null };
    public final static String T_ROLE_FREE3_CAT[]  = new String[] { "T_ROLE", "FREE3_CAT", null };
    public final static String T_ROLE_FREE4_CAT[]  = new String[] { "T_ROLE", "FREE4_CAT", null };
    public final static String T_ROLE_FREE5_CAT[]  = new String[] { "T_ROLE", "FREE5_CAT", null };
    public final static String T_RES_COST_SECTION[] =  new String[] { "T_RES","COST_SECTION",null};
    public final static String T_RES_RESSOURCE_TYPE[] = new String[] { "T_RES","RESOURCE_TYPE",null};
    public final static String T_RES_CAPACITY_UNIT[] =  new String[] { "T_RES","CAPACITY_UNIT",null};
    public final static String T_TASK_RES_ERP_KEY[] =  new String[] { "T_TASK_RES","ERP_TASK_RES_KEY",null};

    /**
     * Verbindet das Datenbank-Interface mit der Datenbank
     */
    public abstract boolean connect(String psUser, String psPassword, int piPort, String psHost, String psDatabase) throws Exception;
    /**
     * Schließt die Datenbank
     */
    public abstract void close();
    
    /**
     * Create the specific db implementation. Must be done in the subclasses.
     */
    protected abstract IPOProgramDataFunctions createSpecificDB();

    /**
     * Returns the last DB error that occured.
     */
    public String getLastError() {
        // Holds null until an operation records an error, so callers must check for null before
        // using the text.
        return ms_lastError;
    }

    /**
     * Setzt die ID die das Programm von der Datenbank mit dem Hintergrund Programm bekommen hat
     */
    protected void setSessionID(long pl_sessionID) {
        // Every call that delegates to m_spdb with getSessionID() passes this value, so it has to
        // be set before any of those calls; until then it is 0.
        ml_sessionID = pl_sessionID;
    }

    /**
     * returns the sessionid to the programs database backgroud
     *@return the session id
     */
    public long getSessionID() {
        return ml_sessionID;
    }

    /**
     *open a transaction on the programs database
     */
    public void openTransaction() throws Exception {
    	((JPOProgramDB) m_spdb).openTransaction();
    }


    /**
     *commits the changes done after open the transaction
     */
    public void commit() throws Exception {
    	((JPOProgramDB) m_spdb).commit();
    }


    /**
     *rollback the changes since the last commit/rollback
     */
    public void rollback() throws Exception {
    	((JPOProgramDB) m_spdb).rollback();
    }

    /**
    * Prüfung auf User im Programmkontext
    */ 
    public int checkDBUser(String strUserName) {
        // Default returns -1 for every name; a subclass that checks users in the program context
        // has to override this.
        return -1;
    }

    /**
    * Prüfung Password im Programmkontext
    */ 
    public boolean checkDBUserPwd(String pstrPwd) {
        // Default rejects every password.
        return false;
    }
    
    /**
     * Read Ini key/Value Pairs from DB
     */
    public ResultSet getIniValueForUser(long plUserID) throws SQLException {
    	// Casts m_spdb to JPOProgramDB, so this throws ClassCastException if createSpecificDB
    	// returned any other IPOProgramDataFunctions. The same holds for every method that casts
    	// this way. The caller owns the returned ResultSet and must close it.
    	return ((JPOProgramDB) m_spdb).getIniValueForUser(plUserID);
    }

    /**
     * Write key/value pairs to database 
     */
    public String setIniValueForUser(long plUserID, String pstrUsername, Dictionary poIniMap) {
    	return ((JPOProgramDB) m_spdb).setIniValueForUser(plUserID, pstrUsername, poIniMap);
    }

    /**
     * Liest die Projekt IDs für die angegebene View.
     * 
     * @param info Die View für die die Projekt IDs in der Datenbank gelesen werden sollen.
     * @return Liste mit den Projekt IDs aus der View.
     * @throws SQLException Wenn die IDs nicht gelesen werden koennen.
     */
    public List<Long> selectProjectIDsbyViewSQL(POViewShortInfo info) throws SQLException {
    	return ((JPOProgramDB) m_spdb).selectProjectIDsbyViewSQL(info);
    }

   
    /**
    * Liest den Datenbankuser
    */    
    public String readDBUserName(long plUserID) throws Exception{
        // Default returns an empty string, not null, so callers cannot tell "no user" apart from
        // "not overridden".
        return "";
    }
   /**
    * Liest das Datenbankpasswort
    */    
    public String readDBPassword(long plUserID) throws Exception{
        return "";
    }

    /**
     * liest eine Person
     */
    public POUser readUser(long plUserID) throws Exception {
        // Default returns null; callers must handle null.
        return null;
    }
    
 
    /**
     * liest einen Single User 
     */

    public POSingleUser readUser(String ptsLoginName) throws Exception {
        return null;
    }

    /**
     * Set aus POUser mit allen Usern
     *
     * @return java.util.Set mit Objekten vom Typ POUser.
     * @throws Exception Falls ein Fehler auftritt.
     */
    public Set getAllUsers() throws Exception {
        // Default returns a new, empty, mutable set on every call.
        return new HashSet();
    }

    /**
     * Set aus POGroup mit allen Gruppen
     *
     * @return java.util.Set mit Objekten vom Typ POGroup.
     * @throws Exception Falls ein Fehler auftritt.
     */
    public Set getAllGroups() throws Exception {
        return new HashSet();
    }

    /*
     * Liefert die Usergruppe mit der gegebenen Id
     */
    public POGroup getGroup(long plID) throws Exception {
        return null;
    }
    
 
    /**
     * entfernt einen User
     */

 	public void removeUser(POUser poUser) throws Exception {
}



    /**
     * gibt die Lizenz des Clients frei.
     */

 	public void releaseLicence(long plClientID) throws Exception {
 		((JPOProgramDB)m_spdb).releaseLicence(plClientID);
    }

    /**
     * gibt alle Licences frei.
     */
 	public void releaseAllLicence() throws Exception {
 		((JPOProgramDB)m_spdb).releaseAllLicence();
    }

    /**
     * liefert den Namen des Lizenz-Clients.
     */
 	public String getLicenceClientname(long plClientID) throws Exception {
 		return ((JPOProgramDB)m_spdb).getLicenceClientname(plClientID);
    }

    /**
     * Produces a report as TabString data READ ONLY 
     *
     * @param psSQL SQL to produce into a tab separated report. Null for
     *        reports with selection criteria without restriction on the 
     *        sql to execute.
     * @param pcolParams Parameter for the SQL string if needed. Can be null.
     * @return A List of Strings with the tabstrings
     *         of the result set.
     */
    public List produceReport(String psSQL, Collection pcolParams) throws Exception {
        return new ArrayList();
    }
    
    /**
     * Lese den Klarnamen eines Verantwortlichen
     * @param piRespID Datenbank-ID des Verantwortlichen
     * @return Klarname des Verantwortlichen.
     */
    public String readResponsibleName(int piRespID) {
        return null;
    }



    /**
     * lese Projekt mit allen Vorgängen
     */

    public JPOInterfaceProject leseProjekt(int ProjektID) throws Exception {
        return null;
    }

    /**
     * Reloads the data of the project given with data from database.
     * With all sub objects.
     * Data that was done on toReload is deleted. This method will not
     * differ between things done in the db while nobody has done changes
     * on the client or changes in database and on the client.
     * The object won't be changed but it is recommended to throw it
     * away for all starters.
     *
     * @param poProject Project to load.
     * @throws Exception
     */
    public void reloadProject(POProjectAdapter poProject) 
        throws Exception 
    {
        // Throws an unchecked exception, not a checked one, so callers that only catch the
        // declared Exception still see it.
        throw new RuntimeException(JPOMessages.getString("i_Method") + JPOMessages.getString("i_not_implemented_"));
    }

    /**
     * Loads the data of the process given with data from database.
     * Project childs are not loaded.
     * Pred- and Succ-Relations are loaded.
     * Data that was done on poProcess is deleted. This method will not
     * differ between things done in the db while nobody has done changes
     * on the client or changes in database and on the client.
     * The object won't be changed but it is recommended to throw it
     * away for all starters.
     *
     * @param poProcess Process to load.
     * @throws Exception
     */
    public void reloadProcess(POProcessAdapter poProcess) 
        throws Exception 
    {
        throw new RuntimeException(JPOMessages.getString("i_Method1") + JPOMessages.getString("i_not_implemented_"));
    }
 
    
    /**
     * liest Prozess
     */
    public JPOInterfaceProcess leseProcess(
        PDProcessTypeID po_pdProcessTypeID) throws Exception {
        // Passes the current session ID; the database layer sees this method and leseProcessO as
        // the same call.
        return m_spdb.leseProcessO(getSessionID(),
                po_pdProcessTypeID);
        }

    /**
     * liest eine Ressource. 
     * Kann null zurückliefern
     * 
     */
    public JPOInterfaceResource leseRessource(int pl_resourceID) {
        // Stays null if the lookup fails; the error is only logged, never thrown.
        JPOInterfaceResource result = null;
        try {
            result = m_spdb.getResourceO(getSessionID(),
                pl_resourceID);
        } catch (Exception ex) {
            LOG.error(ex ,ex);
        }
        return result;
    }

    /**
     * lädt ein Ressourcenobjekt neu
     * 
     */
    public JPOInterfaceResource reloadResource(JPOInterfaceResource poResource) throws Exception {
        throw new UnsupportedOperationException(JPOMessages.getString("i_Method_reloadResource"));
    }

    /**
     * liest Projektprozesse anhand gegebener Projekt-ID.
     * Rückgabe ist ein Array mit den IDs der Vorgänge des Projekts,
     * null bei einem Fehler.
     */

    public int[] leseProjektProzesse(int pi_projektID) {
        // Process type 1 is set on this ID before the lookup; the project ID is sent as its
        // decimal string.
        PDProcessTypeID lo_procID = new PDProcessTypeID();
        lo_procID.setID(Integer.valueOf(pi_projektID).toString());
        lo_procID.setProcessType(PDProcessTypeID.PD_PROCESSTYPE_PROCESS);
        Vector v; //Vorgaenge in Projekt
        try
        {
            v = m_spdb.leseProjektProzesse(getSessionID(), lo_procID);
        }
        catch(Exception se)
        {
            // On failure this returns null, not an empty array, so callers must tell the two
            // apart.
            LOG.error("Fehler in JPOInterfaceUniPPSDB.leseProjektProzesse");
            LOG.error(se);
            return null;
        }
        int[] nTemp;
        // Each element of v must be a PDProcessTypeID whose ID parses as a long; the value is then
        // cut to int. For example, the string "42" gives 42, but an ID above Integer.MAX_VALUE
        // wraps around when cast.
        nTemp = new int[v.size()];
        PDProcessTypeID lo_temp;
        for(int i = 0 ; i < v.size(); i++)
        {
            lo_temp = (PDProcessTypeID)v.get(i);
            nTemp[i] = Long.valueOf(lo_temp.getID()).intValue();
        }
        return nTemp;
    }

    /**
     * returns procesresource for process 
     * 
     */
    public Hashtable leseProcessResourcesH(PDProcessTypeID po_pdProcessTypeID) 
        throws POException 
    {
        try {
            return m_spdb.leseProcessResourcesH(
                getSessionID(), po_pdProcessTypeID);
        }
        catch(Exception se) {
            // Puts the process ID into the message text, logs it, and rethrows it as
            // POUnexpectedException with code 46, so the caller gets the message together with the
            // original cause.
            String lstrTemp = Printf.format(
                JPOMessages.getString("p_com_DI_readerrorResZuordnung"),
                po_pdProcessTypeID.getID());
            LOG.error(lstrTemp, se);
            throw new POUnexpectedException(
                46L, lstrTemp, se);
        }
    }
	
	
	
    /**
	 * return Kapazität für day_since_1970 an resource_id
	 * 
	 */
	public HashMap leseKapazitaet(int day_since_1970, int resource_id) {
		
		// Default returns null, not an empty map.
		return null;
	}

	/**
	 * return Belastungsbetrag für BKT an resource_id
	 * 
	 */
	public int leseBelastung(int BKT, int resource_id) {
		
		// Default reports a burden of 0 for every day and resource.
		return 0;
	}

    /**
     * returns Vector of Burdonelement's
     * 
     */
    public Vector readBurdons(
		long pl_daySince1970,
        String ps_resID,
        long pl_numDays
    ) throws Exception 
    {
        // Reads pl_numDays days of burden, starting at pl_daySince1970, for the resource given by
        // ID as a string.
        return m_spdb.readBurdons(getSessionID() ,pl_daySince1970, ps_resID, pl_numDays);
    }      

	/**
	 * löscht die Belastungen für einen Prozess
	 */

    public void deleteBurdons(PDProcessTypeID po_procID) throws Exception {
    	m_spdb.deleteBurdons(getSessionID(), po_procID);
    }

    /**
     * schreibt eine Liste mit Belastungen. 
     */

    public void writeBurdons(List<JPOInterfaceBurdonElement> poBurdons) throws Exception {
    	// Writes the whole list in one call to the database layer, not one call per element.
    	m_spdb.writeBurdon(getSessionID(), poBurdons);
    }

    /**
     * deletes the given process resource
     * 
     */
    public void deleteProcessResources(PCCProcessResource pr) throws Exception {
        m_spdb.deleteProcessResource(getSessionID(), pr);
    }




    /**
    * returns Vector of Capacities ranges
    * 
    */
    public Vector readCapRanges(long pl_resourceID) throws Exception {
        // Returns the Vector exactly as the database layer gives it.
        return m_spdb.readCapRanges(getSessionID(), pl_resourceID);
    }

    /**
     * writes new capa range 
     */
    public void writeCapRange(
		long pl_resourceid,
        long pl_from, 
        long pl_to,
        long pl_step
    ) throws Exception {
        // pl_from, pl_to and pl_step are passed on unchanged; this method checks nothing about
        // their order or sign.
        m_spdb.writeCapRange(getSessionID(), pl_resourceid, pl_from, pl_to, pl_step);
    }

/**
  * writes capa rules
  */

 public void writeCapRules(
    long pl_resourceid,
    int pi_voranmeldezeitraum_tage,
    int pi_minDauerKapAnpassung) throws Exception
  {
  	m_spdb.writeCapRules(getSessionID(), pl_resourceid, pi_voranmeldezeitraum_tage, pi_minDauerKapAnpassung);
  }



    /**
     * deletes capacity ranges for resource pl_resourceid
     * 
     */
    public void deleteCapRanges(long pl_resourceid) 
        throws Exception {
            m_spdb.deleteCapRanges(getSessionID(), pl_resourceid);
    }
  /**
   * Laedt Kalender von DB
   */
   
   public void readCalendar() throws Exception
   	{
   	}	

    /**
     * lese Vorgänger Beziehungen und verwandte Sachen
     */
    public Vector leseVorgaengerBeziehungen(
		long processID, PDProcessTypeID po_pdProcessTypeID) 
        throws Exception 
    {
        return null; 
    }   
  
    /**
     * existiert Vorgang ?
     * 
     */
    public void existsProcess(PDProcessTypeID  po_pdProcessTypeID) throws Exception {
    	// Returns no result, so any report that the process does not exist can only come from an
    	// exception thrown by m_spdb.
    	m_spdb.existsProcess(getSessionID(), po_pdProcessTypeID);
    }
    
  
    /**
     * liest die  daten die pro projekt speziel sind
     * 
     */
    public void readProcExt(POProcessAdapter proc) {
        
    }

    /*
     * Read sub resources
     */
    public Vector readSubResourceIDs(long resid) throws Exception {
    	// Returns the Vector exactly as the database layer gives it.
    	return m_spdb.readSubResourceIDs(getSessionID(), resid);
    } 

    /**
     * Default does nothing; subclasses with per-project process data override it.
     */
    public void writeProcExtensions(JPOInterfaceProcess proc) throws Exception {
    	
    }
    
    /**
     * schreibe Prozess
     * @param proc PSPElement mit den zu schreibenden Daten
     * 
     */
    public void writeProcess(JPOInterfaceProcess proc) throws Exception {
        // Only SQLException is wrapped, with a localized message and the cause kept; any other
        // exception passes through unchanged.
        try {
            m_spdb.writeProcess(getSessionID(), proc);
        }
        catch(SQLException se) {
            // The original SQLException is both logged and attached as the cause.
            LOG.error(JPOMessages.getString("p_com_DI_writeerrorVorgang"), se);
            throw new Exception(
                JPOMessages.getString("e_Fehler_beim_Schreiben_Vorgang"),
                se);
        }
    }

    /**
     * reserves an new Process ID and returns the ID as long
     * @return long: new Process id
     */
    public long reserveNewProcessID() throws Exception {
        // The DB layer gives the ID as a String (as PDProcessTypeID holds it); callers copy with a long.
        return Long.parseLong(m_spdb.reserveProcessID());
    }

    /**
     * reserves an new CB ID and return new ID
     * @return the new CB id
     */
    public long getNewCBID() throws Exception {
		// Needs m_spdb to be a JPOProgramDB.
		return ( (JPOProgramDB) m_spdb).getNewCBID();
    }

  

    /**
     * Write the resources of this process.
     *
     * Does nothing if the process has no resource table. Otherwise the
     * deleted process resources are removed from the db first, then all
     * current process resources are written.
     *
     * @param proc Process in work
     */ 
    public void writeProcessResources(JPOInterfaceProcess proc) 
        throws Exception 
    {
        // A null table means the process has no resource table, so nothing is written or deleted.
        Hashtable h = proc.getProcessResources();

        // Returning here also leaves the deleted-resources list untouched, so those deletions stay
        // pending.
        if (h == null) {
            return;
        }
        
        // Deletions run before writes, so a resource that was removed and then added again ends up
        // present in the database.
        PCCProcessResource pr = null;
        // deleted resources first
        Vector v = proc.getDeletedProcessResources();
        // The deleted list is reset only after every delete has succeeded; if one throws, the list
        // keeps its entries, so a retry deletes them all again.
        if (v != null) {
            for (int i = 0 ; i < v.size(); i++) {
                pr = (PCCProcessResource)v.get(i);
                m_spdb.deleteProcessResource(getSessionID(), pr);
            }
            proc.resetDeletedProcessResources();
        }

        // Work on a copy of the values
        List res = new Vector(h.values());
        // Every current resource is written again each time, changed or not.
        for (int i=0; i<res.size(); i++) {
        	pr = (PCCProcessResource) res.get(i);
        	m_spdb.writeProcessResource(getSessionID(), pr);
        }
    }

    /**
     * löscht die Vorgänger-Verknüpfungen der Prozesse
     * 
     */
    public void deleteProcessLinks(Vector poProcs) throws Exception {
        // Every element must be a JPOGanttProcess, or the cast throws ClassCastException.
        Iterator loProcIter = poProcs.iterator();
        while(loProcIter.hasNext()) {
            JPOGanttProcess loOneProc = (JPOGanttProcess)loProcIter.next();
            // Only the predecessor relations are deleted; the successor relations of each process
            // are left alone.
            m_spdb.deleteProcessPredRelations(getSessionID(), loOneProc);            
        }
    }
    
    /**
     * schreibe Verknüpfungen 
     * Die bestehenden Verknüpfungen der Prozesse werden vorher gelöscht.
     * 
     */
    public void writeProcessLinks(Vector poProcs) throws Exception {
        // The old links are deleted first and all links are then written again. If the write
        // fails, the links stay deleted unless a surrounding transaction is rolled back.
        try {
            deleteProcessLinks(poProcs);
            
            // The pred relations are collected over the project of each process.
			Vector relsToWrite = new Vector();
			for (java.util.Iterator loIter = poProcs.iterator();
				loIter.hasNext();
				) {
				JPOGanttProcess loProc = (JPOGanttProcess) loIter.next();
				// getProjectRef() must be a JPOInterfaceProject, or the cast throws.
				relsToWrite.addAll(((JPOInterfaceProject)loProc.getProjectRef()).getPredRelations(loProc.getID()));
			}
			// All relations are written in a single call after collection, not one call per
			// process.
			m_spdb.writeProcessLinks(getSessionID(), relsToWrite);
        }
        catch(SQLException ex) {
            LOG.error(JPOMessages.getString("p_com_DI_writeerrorVerkn"), ex);
            // The cause is not attached to the thrown Exception; it can only be found in the log.
            throw new Exception(JPOMessages.getString("e_Fehler_beim_Schreiben_Verknuepfung"));
        }
    }

		
	/**
	 * löscht eine Vorgänger - Nachfolger Beziehung. Hier nicht unterstützt.
	 */
	public void deleteRelation(JPOInterfaceRelation poRelation) throws Exception {
		// Throws the unchecked UnsupportedOperationException, not the declared Exception.
		throw new UnsupportedOperationException("Method 'deleteRelation' not supported yet.");
	}

	
	/**
	 * schreibt eine Vorgänger - Nachfolger Beziehung. Hier nicht unterstützt.
	 */
	public void writeRelation(JPOInterfaceRelation poRelation)throws Exception {
		throw new UnsupportedOperationException("Method 'writeRelation' not supported yet.");
	}




    /**
     * schreibt die daten die pro projekt speziel sind
     * 
     */
    public void writeProjectExtensions(JPOInterfaceProject project) 
        throws Exception 
    {
        }

    /**
     * loescht Prozess samt Verknuepfungen, Belastungen und Ressourcenzuordnungen
     * @param po_procID Prozess-ID
     * @exception Exception wenn nicht erfolgreich
     * 
     */
    public void deleteProcess(PDProcessTypeID po_procID) throws Exception {
        // Order matters: links, burdens and resource assignments are removed before the process
        // row itself, so nothing is left pointing at the deleted process.
        try {
            m_spdb.deleteProcessLinks(getSessionID(), po_procID);
            // Goes through the overridable deleteBurdons, so a subclass's version of it is used
            // here.
            deleteBurdons(po_procID);
            try {
                // A database layer without this procedure throws UnsupportedOperationException;
                // that is ignored so the process can still be deleted.
                m_spdb.deleteProcessResources(getSessionID(), po_procID);
            } catch (UnsupportedOperationException se) {
                // Procedure is not implemented in program db
            }
            // Runs last, after all dependent rows are gone.
            m_spdb.deleteProcess(getSessionID(), po_procID);
        }
        catch(SQLException ex) {
            // Only SQLException is turned into the localized Exception, and the cause is not
            // attached; other exceptions pass through unchanged.
            LOG.error(JPOMessages.getString("p_com_DI_delerrorVorgang"), ex);
            throw new Exception(
                JPOMessages.getString("e_Fehler_beim_Loe_Vorgang"));
        }
    }

    /**
     * removes a reserved task; errors are only logged
     * @param poTaskID ID of the task
     */
    public void freeReservedTask(PDProcessTypeID poTaskID) {
        // Never throws; any failure of the delete is only logged.
        try {
            deleteProcess(poTaskID);
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }

    /**
     * Liest die Visualisierungsdaten des Projekts.
     * @param plProjectID ID des Projekts fuer das die Daten gesucht werden.
     * @return Die gelesenen Daten. Ist null wenn keine Daten gelesen werden konnten.
     * @throws Exception Wenn ein Fehler auftritt.
     */
    public POViewShortInfo readProjectView(long plProjectID) throws Exception {
        return null;
    }

    /**
     * Loescht die Visualisierungsdaten des Projekts.
     * @param plProjectID ID des Projekts fuer das die Daten geloescht werden sollen.
     * @throws Exception Wenn ein Fehler auftritt.
     */
    public void deleteProjectView(long plProjectID) throws Exception {

    }

    /**
     * Reads all multi projects the current user has access to
     * @exception Exception
     */
    public Vector readMultiProjectList() throws Exception
    {
       // Uses the ID of the current user, which is -1 when nobody is logged in.
       return m_spdb.readMultiProjectList(getSessionID() ,getUserID());
    }
    
    /**
     * Reads the multi project with the given id
     * @exception Exception
     */
    public POViewShortInfo readMultiProject(long id) throws Exception
    {
       // Unlike most calls here, no session ID is passed.
       return m_spdb.readMultiProject(id);
    }
    
    /**
     *  Read all resources from db and return them in a list
     * @return Eine Liste mit Ressourcenobjekten [POResourceShortInfo]
     */
    public List<POResourceShortInfo> readResourceList()
    {

        // Starts out empty, so on failure the caller gets an empty list instead of null.
        List<POResourceShortInfo> vec = new Vector<POResourceShortInfo>();
        try
        {
        	// On success the list from the database layer replaces the empty one.
        	vec = m_spdb.readResourceList(getSessionID());      
        }
        catch(Exception i)
        {
            LOG.error(JPOMessages.getString("p_com_readerrorResliste"), i);
        }
        return vec;
    }

    /**
     * Ermittelt Projekte; hier nicht implementiert.
     * @return null
     * @exception Exception
     */
    public Vector readProjectList(String sqlWhere) throws Exception
    {
    	// Default returns null, not an empty Vector.
    	return null;
    }

    /**
     * Ermittelt alle Prozessgruppen
     * @return Ein Vector mit Prozessgruppen.
     * @throws Exception wenn ein Fehler auftritt
     */
     
    public Vector readProcessGroups() throws Exception
    {
        // Default returns a new, empty Vector.
        return new java.util.Vector();
    }

    /**
     * Liest die Projektelemente der uebersicht der ID ab.
     * @param nMPID
     * @return Vector mit Objekten vom Typ POMultiProjectChild.
     */
    public Vector readMultiProjectChilds(long nMPID, POViewShortInfo poShortInfo)
    {
    	
        // Failures are only logged and give an empty Vector, so an error looks the same as a view
        // with no children.
        try
        {
            return m_spdb.readMultiProjectChilds(getSessionID(), nMPID, poShortInfo);     
        }
        catch(Exception i)
        {
            LOG.error(JPOMessages.getString("p_com_readerrorProjektelem"), i);
        }
        return new java.util.Vector();
    }

    /**
      * Liest die Projektelementressourcen der uebersicht der ID ab.
      * @param nMPID
      * @return Vector mit Objekten
      */
     public Vector getViewRes(long nMPID)
     {
         // Default always returns a new, empty Vector.
         return new java.util.Vector();
     }

     /**
      * liest die Ressourcenstruktur (Vater- und Kindressourcen)
      * 
      */
     public int readResourceStructure(Vector a_Vater,Vector a_Kind) { 
         // Fills a_Vater and a_Kind as out-parameters; returns 0 on success and -1 on any error.
         // If the call fails partway, the vectors may already hold some entries.
         try
         {
             m_spdb.readResourceStructure(getSessionID(),a_Vater, a_Kind);
             return(0);
         }
         catch (SQLException ex) {
             // For SQL errors the vendor error code and SQLState are logged as well.
             LOG.error("Fehlercode: " + ex.getErrorCode()
                 + "\tSQLState: " + ex.getSQLState(), ex);
             return(-1);
         }
         catch(Exception  ex){
             // Any other failure is logged with a null message.
             LOG.error(null, ex);
             return(-1);
         }
     }

    /**
     * liest prozesse für gerade selektierte ressource.
     * 
     */
    public Vector readProcessForResource(
		long a_start, long a_ende, long an_beNr) 
        throws Exception {
    	
        // Default returns null.
        return null;
    }
 
 

    /**
     * Default returns null.
     */
    public Vector readProjectsForResource(
		long an_start, long an_ende, long an_resid) 
        throws Exception {
    	
        return null;
    }
 

    /**
     * Default returns null.
     */
    public Vector<Long> readProjectsInRange (
        long an_start,
        long an_ende, List<Long> resourcesInView ) throws Exception { return null; }
    
    /**
     * liest prozesse für selektierte projekte.
     * 
     */
    public Vector readProcess(long a_start, long a_ende, long an_beNr) throws Exception {
        // Default returns null.
        return null;
    }


    /**
     * Liest aktive prozesse.
     * 
     */
    public Vector readActiveProcesses(Calendar poToday) throws POException {
        // Default returns null, even though POException is declared.
        return null;
    }

    /**
         * Liest zeitraum für Prozess
         * 
         */
    public void getProcTimeRange(PDProcessTypeID po_procID, Calendar pc_out_start,
        Calendar pc_out_end)
        throws Exception {
        // Throws NullPointerException if the process cannot be found and leseProcessO returns
        // null.
        JPOInterfaceProcess proc = m_spdb.leseProcessO(getSessionID(), po_procID);
    // Both dates must be set; if either is null, both out calendars are left unchanged and nothing
    // reports it.
    Date dStart = proc.getStartDateAsDate();
    Date dEnd   = proc.getEndDateAsDate();
        // The out parameters are only changed when both dates exist, so they never end up with
        // just one bound set.
        if (null != dStart && null != dEnd) {
            pc_out_start.setTime(dStart);
            pc_out_end.setTime(dEnd);
    }
    }


	/**
	 * Passes all arguments through with the session ID placed in front.
	 */
	public void insert_kum_data (
		long res_fk, long datum, long ffs_kum, long sfs_kum,
  		  int p_process_level, int p_resource_level) throws Exception 
	{
    	// Passes the values on unchanged; no checks are made here.
    	m_spdb.insert_kum_data(
			getSessionID(),res_fk, datum, ffs_kum, sfs_kum,
		  	p_process_level, p_resource_level);
	};		  	

	/**
	 * Passes all arguments through with the session ID placed in front.
	 */
	public void update_kum_data (
		long res_fk, long datum,long ffs_kum, long sfs_kum,
		  int p_process_level, int p_resource_level) throws Exception
	{
    	m_spdb.update_kum_data(
			getSessionID(),res_fk,datum,ffs_kum, sfs_kum,
		  	p_process_level, p_resource_level);
	};

	/**
	 * Passes all arguments through with the session ID placed in front.
	 */
	public void insert_kum_processref_data (	
		  long res_fk, long datum,
		  int p_process_level, int p_resource_level,
		  long p_process_fk, int typ) throws Exception
	{
    	m_spdb.insert_kum_processref_data(
			getSessionID(),res_fk,datum,
		  	p_process_level, p_resource_level, p_process_fk, typ);
	};

	/**
	 * Deletes for one resource and one pair of process and resource levels.
	 */
	public void delete_old_kumData(
		  long res_fk, 
		  int p_process_level, int p_resource_level) throws Exception
    {
    	m_spdb.delete_old_kumData( 
			getSessionID(),res_fk,
		  	p_process_level, p_resource_level);
	};

    /**
     * The capacity counterpart of delete_old_kumData, with the same key.
     */
    public void delete_old_kumCapData(
		  long res_fk, 
		  int p_process_level, int p_resource_level) throws Exception
	{
    	m_spdb.delete_old_kumCapData(
			getSessionID(),res_fk,
		  	p_process_level, p_resource_level);
	};

	/**
	 * Always throws a checked Exception here.
	 */
	public Vector leseKapazitaeten(long res_fk,
								   long startdatum,
		  						   long enddatum) throws Exception
	{
		// Throws on every call until a subclass overrides it.
		throw new Exception(JPOMessages.getString("e_leseKap_nicht_implementiert"));
	}

	/**
	 * Passes the values on with the session ID placed in front.
	 */
	public void insert_kumCapData (
				long   resource_fk,
				long   datum, 
				long   capCum,
 		  		int    p_process_level, 
				int    p_resource_level) throws Exception 
	{
    	m_spdb.insert_kumCapData(
			getSessionID(), resource_fk, datum, capCum,
		  	p_process_level, p_resource_level);
	}; 
	/**
	 * returns all projects matching the search; not implemented here
     */
    public Vector getProjectList(PDProjectSearch po_objWhere, int pi_projectSelectType) throws Exception {
        // Builds its message from two message keys.
        throw new UnsupportedOperationException(JPOMessages.getString("e_Method_getProjectList") + JPOMessages.getString("pi_projectSelectType"));
    }


	/**
	 * Default always throws, with no message.
	 */
	public JPOProjectShortInfo getProjectShortInfo(long projectID) throws Exception {
		throw new IllegalStateException();
	}

	/**
	 * Default always throws.
	 */
	public JPOProjectShortInfo getProjectForTask(long plTaskID) throws Exception {
		throw new UnsupportedOperationException("Methode 'getProjectForTask' not impelemented yet.");
	}
	
	/**
	 * -1 means no project was found.
	 */
	public long getProjectForExternalID(String pstrExtID) throws Exception {
		return -1;
	}



	/**
	 * Reads all settings parameter groups from backend database. 
	 */
	public void readSettingsParameterGroups() throws Exception {
	}

	/**
     * Reads all parameter values stored in the parameter values tables 
     * for a single planout id.
     *
     * @param sourceObject ID of a planout object to lookup the parameters for.
     * @return Hashtable with POWebSettingsParameterValue for planout ID.
	 */
	public Hashtable readParameterGroupValues(PDProcessTypeID sourceObject)  throws Exception {
		// Default returns null, not an empty Hashtable.
		return null;
	}

	/**
	 * Default always throws.
	 */
	public long getSequenz(PDProcessTypeID poProc)
		throws Exception {
		throw new UnsupportedOperationException(JPOMessages.getString("e_Method_getSequenz") + JPOMessages.getString("e_has_not_been"));
	}


	/**
	 * Default returns null.
	 */
	public Vector getCalendar() throws Exception{
		return null;
	}

	/**
	 * Default does nothing; the overload that takes a POViewShortInfo is the one that deletes.
	 */
	public void deleteMultiProject(long pID) throws Exception {

    }
    
	/**
	 * Only SQLException can come out of this.
	 */
	public void deleteMultiProject(POViewShortInfo poSheetInfo) throws SQLException {
        m_spdb.deleteMultiProject(poSheetInfo);
    }

    /**
     * Default returns -1 and writes nothing.
     */
    public long writeMultiProject(POViewShortInfo poSheetInfo, boolean deleteViewInfos)
		throws POException {
		// -1 means nothing was written.
		return ( -1);
	}

    /**
     * Schreibt ein Projektuebersichtselement auf DB.
     * @param nMPID
     * @param po_pdProcessTypeID S.o.
     * @return true: Erfolgreich; false:nicht erfolgreich.
     */
    public boolean addMultiProjectChild(long nMPID,JPOProjectShortInfo po_pdProcessTypeID)
    {
        // Failures are logged and reported as false; they are never thrown.
        try
        {
        	((JPOProgramDB)m_spdb).writeViewTask(getSessionID(),nMPID,po_pdProcessTypeID);
            
            // Needs m_spdb to be a JPOProgramDB; a failed cast lands in the catch below and gives
            // false.
            return true;
        }
        catch(Exception e)
        {
            // The caller only sees false; the cause is in the log.
            LOG.error("Fehler beim Schreiben der Projektübersichtselemente", e);
        }
        // Reached only after an exception.
        return false;
    }

    /**
     * returns UserID
     * @return UserID, -1 if no user is logged in
     */
    public int getUserID()
    {
        // Reads the user from the JPOInterface singleton, not from miUserID, so the two can
        // differ.
        if (null != JPOInterface.getInstance().getActUser()) {
            // The long ID is cut to int; IDs above Integer.MAX_VALUE wrap around.
            return (int) JPOInterface.getInstance().getActUser().getID();
        }
        else {
            // -1 means no user is logged in.
            return(-1);
        }
    }
/**
 * Write pColumnname to view table
 * 
 */
    public void writeViewColumns(int pViewID, String pColumnname, boolean pVisible, int pWidth, String colsort){
        // All errors, including a failed cast, are only logged.
        try
        {
        	((JPOProgramDB)m_spdb).writeViewColumn(pViewID, pColumnname, pVisible, pWidth, colsort);
            } catch(Exception e) {
                // Never thrown to the caller.
                LOG.error("Fehler beim Schreiben der Projektübersicht", e);
        }
    }

    /**
     * Looks the view up by name for miUserID, not getUserID().
     */
    public long readMultiProjectID(String strName) throws Exception
    {
        // Stays 0 only when the lookup throws, and then this value is never returned.
        long nMPID = 0;
        try
        {
            // Uses miUserID, the field, rather than the logged-in user.
            nMPID = m_spdb.readMultiProjectID(getSessionID(),strName,miUserID);     
            // Returns straight away on success.
            return nMPID;
        }
        catch(SQLException se)
        {
            // Logs without the exception, then rethrows the original SQLException.
            LOG.error(JPOMessages.getString("Fehler_beim_Lesen_der5")); 
            // The same SQLException object goes up unchanged.
            throw se;
        }
        
    }
    


	/**
	 * Needs m_spdb to be a JPOProgramDB.
	 */
	public Hashtable getClientList(String pstrApplication) throws Exception{
		// Returns the table exactly as the database layer gives it.
		return ((JPOProgramDB) m_spdb).getClientList(pstrApplication);
	}

	/**
   * Liest den aktiven User in der Hintergrunddb.
   *
   * @return String mit aktivem Benutzer.
   */
	public String getActiveUser(long plClientID) {
		// Needs m_spdb to be a JPOProgramDB.
		return ((JPOProgramDB) m_spdb).getActiveUser(plClientID);
	}



    /**
    * Liest gegebene Applikationsdaten von DB
    */
    public void readApplicationProperties() throws Exception {
    }
    /**
    * Liest Applikationdaten von DB für uebergebenen User
    */
    public HashMap readApplicationProperties(long plUserID) throws Exception {
    	// Default returns null.
    	return null;
    }

    /**
    * schreibt Applikationsdaten nach DB
    */
    public void writeApplicationProperties() throws Exception {
    }

    /**
     * Default does nothing.
     */
    public void writeApplicationProperties(Collection<POAppProperty> poProps,long plUserID)
        throws Exception {
    }

    /**
     * Write resources of a view to DB
     * @param plViewID View id for writing.
     * @param loAllResources Resources to write
     */
 	public void writeViewRes(HashMap loAllResources,long plViewID) throws Exception {}

 	/**
 	 * Subclasses must store and return their connection data through this pair of methods.
 	 */
 	public abstract void setDBData(PODBData poDBData);

    /**
     * Must return what setDBData stored.
     */
    public abstract PODBData getDBData();


    /*
     * Writes the list of capacity changes to the db
     */
    public void updateCapacities(
        List poCaps, List mlMillis, String msChangeReason) throws Exception {
    }
    
    /**
     * Default does nothing.
     */
    public void initDatabaseObject() {
    }

    /**
     * Default returns a new, empty table.
     */
    public Hashtable readCharacteristicBarDef() {
        // A new instance is made on each call.
        return new Hashtable();
	}

	/**
	 * Default does nothing.
	 */
	public void writeCharacteristicBarDef(Hashtable c)
		throws POExpectedException, SQLException {}

    /**
     * Default does nothing.
     */
    public void writeCharacteristicBarDef(IPOCharacteristicBar poCB)
        throws POExpectedException, SQLException {}

    /**
     * Default does nothing.
     */
    public void deleteCharacteristicBarDef(IPOCharacteristicBar poCB)
        throws POExpectedException, SQLException {}

  	/**
  	 * Default returns a new, empty map.
  	 */
  	public Map readAllResourcesUnsorted()
  		{
  		// A new instance is made on each call.
  		return new HashMap();
  		}
  	/**
  	 * Liest die Projektuebersicht des Projekts.
   * @param plProjectID
   * @return Vector mit Objekten vom Typ POMultiProjectChild.
   */
  	public Vector getProjectOverview(long plProjectID)
  	{
      // Default returns null.
      return null;
  	}    
  	/**
  	 * Default returns null.
  	 */
  	public Vector getAllProjectOverviews() throws Exception{
  		  // Returns null rather than an empty Vector.
  		  return null;}

  	

  	/**
  	 * Never throws; an error gives an empty map.
  	 */
  	public Map readResponsibleMap()
  		{
  		// Assigned in both branches.
  		Map vec;
  		// All exceptions are caught here.
  		try
  			{
  			// The map is returned exactly as the database layer gives it.
  			vec = m_spdb.readResponsibleMap();      
  			}
  		catch(Exception i)
  			{
  			// Bei einem Fehler wird eine leere Map geliefert.
  			vec = new HashMap();
  			// Only the message is logged; the exception itself is dropped.
  			LOG.error(JPOMessages.getString("w_Fehler_beim_Lesen_der7"));
  			}
  		// Never null.
  		return vec;
  		}


    /**
     * Default does nothing.
     */
    public void removeRelation(POSingleUser poUSer,POGroup pgroup) throws Exception
    {
        
    }
    
    /**
     * Default does nothing, so it never reports a failure.
     */
    public void canUserReachDB(String login, String passwort) throws Exception {    	
    }
    
   	/**
   	 * Default returns an empty set whatever is passed in.
   	 */
   	public Collection getExistentValues(String[] values) {
		// A new instance is made on each call.
		return new HashSet();
	}



     /**
      * liest alle Ressourcen
      */
  public List readAllResources() throws Exception {
      // Default always throws.
      throw new UnsupportedOperationException("Method readAllResources() not implemented yet.");
  }



  /**
   * Schreibe die Ressource auf DB
   *
   * @param moResource Ressource die geschrieben werden soll.
   * @throws Exception ggf. Inhalt-Exception
   */
  public void writeResource(JPOInterfaceResource moResource, String pstrName) throws Exception {}




    /**
      * Write resource on DB without transaction
      *
      * @param moResource Ressource die geschrieben werden soll.
      * @throws Exception ggf. Inhalt-Exception
      */
    public void writeResourceNoTransaction(JPOInterfaceResource moResource, String pstrName) throws Exception {
     }




  /**
   * Default does nothing.
   */
  public void updateStatus(
  	JPOInterfaceObject moResource,
  	String psTable,
  	String psID,
  	int piID) throws Exception {
		  	
}


  /**
   * Loescht eine Ressource.
   *
   * @param poRes Ressource die geloescht werden soll.
   * @throws Exception ggf. Inhalt-Exception
   */
  public void deleteResource(JPOInterfaceResource poRes) throws Exception {
  		
}


  /**
   * Loescht Ressourcen.
   *
   * @param poList Ressourcen die geloescht werden sollen.
   * @throws Exception ggf. Inhalt-Exception
   */
  public void deleteResources(List<JPOInterfaceResource> poList) throws Exception {
}



    /**
     * Returns the capacity date edge of the resource
     *
     */
    public long getCapacityDateEdge(long id, boolean up) { return 0; }

 /**
   * Delete the given capacities
   */
  public void deleteCapacities(List mcolCaps) throws Exception {}

    /**
     * Stub for deleting all capacities of a resource
     *
     * @param plResID - db id of resource
     */
 public void deleteCapacities(long plResID) throws Exception {} 

 /**
   * Write a capacity change into the db....
   *
   * @param moCap Capacity to write.
   * @throws Exception Wenn ein Fehler auftritt.
   */
  public void updateCapacity(PO2Capacity moCap, long mlMillis, String msChangeReason)
    throws Exception {}




	/**
	 * Default returns a new, empty list.
	 */
	public Collection readHierarchies() {
		// A new instance is made on each call.
		return new ArrayList();
	}


	/**
	 * Default does nothing.
	 */
	public void createDatabaseStructure() throws POException {
	}

	/**
	 * Returns the version information of the db.
	 *
	 * @return version of the db or null
	 */
	public OCVersion getDBVersion() throws Exception {
		// null means the version is not known.
		return null;
	}

	/**
	 * Default always throws; the message points to getProjectList instead.
	 */
	public Vector readProjectList(String sqlWhere, int pi_projectSelectType) throws Exception {
		// The unicode escapes are German umlaut and sharp-s characters.
		throw new UnsupportedOperationException(
			"readProjectList wurde nicht implementiert Evtl. l\u00e4\u00dft sich getProjectList verwenden ");
	}



	/**
	 * Adds an sql where expression to an already existing sql string.
	 * The value of ps_old_where is extended by the value of ps_new_where
	 * with an AND-connector, or replaced by it if ps_old_where has
	 * no value.
	 *
	 * @param ps_old_where SQL-String to add new where expression to
	 * @param ps_new_where string to be added to ps_old_where
	 *
	 * @return resultstring
	 */
	protected String addSqlWhere(String ps_old_where, String ps_new_where) {
		// A null addition leaves the old clause unchanged, even when that is null.
		if (ps_new_where == null)
			return ps_old_where;

			// An old clause that is null or only whitespace is replaced. For example, (" ", "a=1")
			// gives "a=1".
			if (ps_old_where == null || ps_old_where.trim().length() == 0) {
				// Concatenating with "" has no effect here, since ps_new_where is known to be
				// non-null.
				return "" + ps_new_where;
			}

			// For example, ("a=1", "b=2") gives "a=1 AND b=2"; no parentheses are added.
			return ps_old_where + " AND " + ps_new_where;
    	}

    
	/**
	 * Creates sql expression for given range values.
	 *
	 * @param ps_fieldname Table field to check in range.
	 * @param ps_from Start of range
	 * @param ps_to End of range
	 *
	 * @return sql string to specify the range for the field.
	 */
	protected String createSQLStringRange(String ps_fieldname, String ps_from, String ps_to) {
		// Starts empty so that addSqlWhere below can tell whether a from bound was added.
		String result = "";
    
			// An empty string or null counts as no bound. The value is put into the SQL text as it
			// is, with no quoting.
			if (ps_from != null && ps_from.length() > 0) {
				// For example, ("x", "5", "9") gives " x>=5 AND x<=9".
				result = result + " " + ps_fieldname + ">=" + ps_from;
    }

			// Without a from bound, addSqlWhere returns just "x<=9".
			if (ps_to != null && ps_to.length() > 0) {
				// The from part has a leading space and is not trimmed; addSqlWhere only trims to
				// check for emptiness.
				result = addSqlWhere(result, ps_fieldname + "<=" + ps_to);
    }

    // null means neither bound was given, so callers can leave the clause out.
    return result.length() > 0 ? result : null;
}

	/**
	 * Creates sql expression for given range values.
	 *
	 * @param ps_fieldname Table field to check in range.
	 * @param pd_from Start of range
	 * @param pd_to End of range
	 *
	 * @return sql string to specify the range for the field.
	 */
	protected String createSQLDateRange(String ps_fieldname, Date pd_from, Date pd_to) {
		// Converts to java.sql.Date, whose toString is yyyy-mm-dd, so any time of day is dropped
		// from the text.
		java.sql.Date ls_from = (pd_from == null ? null : new java.sql.Date(pd_from.getTime()));
		// A null bound is skipped.
		java.sql.Date ls_to = (pd_to == null ? null : new java.sql.Date(pd_to.getTime()));

		// Starts empty so that addSqlWhere can tell whether the lower bound was added.
		String result = "";

    // For example, a from date of 2 March 2020 gives " f>='2020-03-02'".
    if (ls_from != null)
			result = result + " " + ps_fieldname + ">='" + ls_from + "'";

    // With both bounds the result has the form " f>='...' AND  f<='...'", with two spaces before
    // the second field.
    if (ls_to != null)
			result = addSqlWhere(result, " " + ps_fieldname + "<='" + ls_to + "'");
    
    // null means no bounds were given.
    return result.length() > 0 ? result : null;
}

	/**
	 * Creates sql expression for given range values.
	 *
	 * @param ps_fieldname Table field to check in range.
	 * @param pi_from Start of range
	 * @param pi_to End of range
	 *
	 * @return sql string to specify the range for the field.
	 */
	protected String createSQLIntRange(String ps_fieldname, int pi_from, int pi_to) {
		// Starts empty so that addSqlWhere can tell whether the lower bound was added.
		String result = "";

		// Integer.MIN_VALUE means "no lower bound"; that exact value can therefore never be used
		// as a real bound.
		if (pi_from != Integer.MIN_VALUE) {
			// For example, ("n", 1, 5) gives " n>=1 AND  n<=5".
			result = result + " " + ps_fieldname + ">=" + pi_from;
    }
    
			// Integer.MAX_VALUE means "no upper bound".
			if (pi_to != Integer.MAX_VALUE) {
				// The added part starts with a space, so there are two spaces after AND.
				result = addSqlWhere(result, " " + ps_fieldname + "<=" + pi_to);
	}

	// null means both bounds were left open.
	return result.length() > 0 ? result : null;
}



    /*
     * returns the id for an table
     */
    
	public long getIDForTable(String pstrTable)
		throws Exception
		{
		// Default returns 0.
		return 0;
		}

	/**
	 * Subclasses must implement this.
	 */
	public abstract Vector leseVorgaengerBeziehungen(PDProcessTypeID poProcessTypeID, JPOInterface poInterface)
		throws Exception;
	/**
	 * Executes a script on the database.
	 *
	 * @param poScript Stream the script is readable from.
	 * @throws IOException Wenn das Script nicht gelesen werden kann.
	 * @throws POException Wenn das Script nicht ausgefuehrt werden kann.
	 */
	public abstract void executeSQLScript(InputStream poScript)
		throws IOException, POException;

	/**
	 * Subclasses must implement this.
	 */
	public abstract long countUsers() throws Exception;

	/**
	 * Subclasses must implement this.
	 */
	public abstract Map<Long,Map<Long,PO2CapacityChangeDay>> readCapacityChanges() throws Exception;

	/**
	 * Write all changes of the list to the db.
	 */
	public abstract void wirteCapacityChanges(Collection<PO2CapacityChangeDay> poChanges)
		throws Exception;

	/**
	 * Subclasses must implement this.
	 */
	public abstract String[] checkCalendarUsage(long plCalendarID) throws SQLException;

	/**
	 * Subclasses must implement this.
	 */
	public abstract Set<Long> loadAllProjectIDs() throws SQLException;

	/**
	 * Subclasses must implement this.
	 */
	public abstract Set<Long> loadAllResourceIDs() throws SQLException;

	/**
	 * Subclasses must implement this.
	 */
	public abstract int getProjectCount() throws SQLException;

	/**
	 * Subclasses must implement this.
	 */
	public abstract int getTaskCount() throws SQLException;

	/**
	 * Subclasses must implement this.
	 */
	public abstract java.util.Vector<Long> getTasksForRessource(long plResourceID)
		throws SQLException;

	/**
	 * No session ID is passed, unlike most write calls here.
	 */
	public void writeTastTracking(List<PO2TaskTracking> trackings) throws Exception {
		// The whole list goes to the database layer in one call.
		m_spdb.writeTrackings(trackings);
	}

	/**
	 * No session ID is passed.
	 */
	public List<PO2TaskTrackingReason> getTaskTrackingReasons() throws Exception {
		// The list is returned exactly as the database layer gives it.
		return m_spdb.getTaskTrackingReasons();
	}
	
}

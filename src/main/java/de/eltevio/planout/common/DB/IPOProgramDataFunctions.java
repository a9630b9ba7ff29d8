package de.eltevio.planout.common.DB;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceBurdonElement;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.po2.dataObject.PO2TaskTracking;
import de.eltevio.planout.po2.dataObject.PO2TaskTrackingReason;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Persistence contract for project planning data: processes, links, burdens, resources,
 * capacities, multi-project views and task trackings. Writes are grouped by openTransaction,
 * commit and rollback.
 */
public interface IPOProgramDataFunctions {

    /**
     * Write the ProcessResource data to the database
     * 
     * @param plProjektID
     * @param ppcc
     * @throws Exception
     */
    void writeProcessResource(long plProjektID, PCCProcessResource ppcc) throws Exception;

    /**
     * Sets all the starttime, endtime etc values in the database to -1
     * 
     * @param plProjektID
     * @param ppcc
     * @throws Exception
     */
    void deleteProcessResource(long plProjektID, PCCProcessResource ppcc) throws Exception;

    /**
     * Removes every process resource of the given process type in the project. Unlike
     * deleteProcessResource, it is not limited to one PCCProcessResource.
     */
    void deleteProcessResources(long plProjektID, PDProcessTypeID poProcessTypeID) throws Exception;

    /**
     * Reads one process of the project identified by its process type id.
     */
    JPOInterfaceProcess leseProcessO(long plProjektID, PDProcessTypeID poProcessTypeID) throws Exception;

    /**
     * Reads from the database the process resource for the given project id and process type id
     * 
     * @param plProjektID the project id as long
     * @param poProcessTypeID the process type id as a PDProcessTypeID object
     * @return The resulting process resource list as a Hashtable
     * @exception Exception
     */
    Hashtable leseProcessResourcesH(long plProjektID, PDProcessTypeID poProcessTypeID) throws Exception;

    /**
     * Reserves a process ID
     * 
     * @return the reserved process ID
     */
    String reserveProcessID() throws Exception;

    /**
     * Is only executed when a new process is added. It checks whether or not the process already exists in the projekt_process table. If the query
     * returns with any value, and exection is thrown
     * 
     * @param plProjektID the project ID as long
     * @param poProcessTypeID the process's ID.
     * @exception Exception
     */
    void existsProcess(long plProjektID, PDProcessTypeID poProcessTypeID) throws Exception;

    /**
     * Writes the process to the database
     * 
     * @param plProjektID the project ID
     * @param ppro thr Process to be written to the database
     * @exception Exception
     */
    void writeProcess(long plProjektID, JPOInterfaceProcess ppro) throws Exception;

    /**
     * Delete the projekt precedence for the given process type id
     * 
     * @param poPDProcessTypeId the ProcessTypeId
     */
    void deleteProcessLinks(long plProjektID, PDProcessTypeID poPDProcessTypeId) throws Exception;

    /**
     * Removes the predecessor relations stored for the given Gantt process in the project.
     */
    void deleteProcessPredRelations(long plProjektID, JPOGanttProcess loProcessA) throws Exception;

    /**
     * Writes the given process links to the database
     * 
     * @param poLinksV the links to be written
     */
    void writeProcessLinks(long plProjektID, Vector poLinksV) throws Exception;

    /**
     * Creates the given process in the project. existsProcess is the check meant to run before a
     * new process is added.
     */
    void createProcess(long plProjektID, JPOInterfaceProcess ppro) throws Exception;

    /**
     * Delete the process with the given process type id
     * 
     * @param poPDProcessTypeId the ProcessTypeId
     */
    void deleteProcess(long plProjektID, PDProcessTypeID poPDProcessTypeId) throws Exception;

    /**
     * Removes the burdens stored for the process with the given process type id in the project.
     */
    void deleteBurdons(long plProjektID, PDProcessTypeID poPDProcessTypeId) throws Exception;

    /**
     * Write the burdon to the database
     * 
     * @param plProjektID - project id
     * @param poBurdonsV - The burdons to be written to the database
     */
    void writeBurdon(long plProjektID, List<JPOInterfaceBurdonElement> poBurdonsV) throws Exception;

    /**
     * Read a list of the resources from the database for the given project
     * 
     * @param plProjektID - project id
     * @return List<POResourceShortInfo> object - with the resource info
     */
    List<POResourceShortInfo> readResourceList(long plProjektID) throws Exception;

    /**
     * Read the resource names from the database for the given project
     * 
     * @return Hashtable object - with the resource names
     */
    Hashtable readResourceNames(long plProjektId) throws Exception;

    /**
     * 
     * Reads a resource from the database for the given project id and resource number
     * 
     * @param plProjektId the project id as long
     * @param plRessourcenNr the resource Id
     * @return poRes - The resulting resouce object
     */
    JPOInterfaceResource getResourceO(long plProjektId, int plRessourcenNr) throws Exception;

    /**
     * Read all the resources along with their relations to other resources in a multi-project
     * 
     * @param plProjektID the current project id
     * @param poResourcesV The resulting list of resources
     * @param poResStructV the list of the respiective relations restructured
     */
    void readResourceStructure(long plProjektID, Vector poResourcesV, Vector poResStructV) throws Exception;

    /**
     * Read the WBS for the given project from the database
     * 
     * @param plProjektID the project id
     * @return Vector object - the WBS structure
     */
    Vector leseProjektProzesse(long plProjektID, PDProcessTypeID poPDTPParentProcessID) throws Exception;

    /**
     * Reads from the database the list of resources that belong to the resource with the given ID in the given project
     * 
     * @param plProjektID project ID
     * @param plResourceID resource ID
     * @return The sub resources as a Vector
     */
    Vector readSubResourceIDs(long plProjektID, long plResourceID) throws Exception;

    /**
     * Reads the project from the database
     * 
     * @param plProjektId the project ID
     * @param piProjektnr the project number
     * @return
     */
    JPOInterfaceProject getProjectO(long plProjektId, int piProjektnr) throws Exception;

    /**
     * Reads the associated setting strings from the database
     * 
     * @param plProjektId the project ID as long
     * @return All the settings in a hash table
     */
    Hashtable getAllSettings(long plProjektId) throws Exception;

    /**
     * Read all the predecessor - successor pairs from the database
     * 
     * @param plProjektId the project ID as long
     * @param poProcessTypeID the process type id
     * @return List Result list
     */
    Vector getProcessPredecessorsV(long plProjektId, PDProcessTypeID poProcessTypeID) throws Exception;

    /**
     * Reads the burdon from the PROJEKT_VALUE table
     * 
     * @param plProjektId - the project id
     * @param puProjekt_prozess_id - Process id
     * @param pstrType - Value name
     * @param puJahr - Year
     * @return Vector object - burdon elements in a vector object
     */
    Vector readBurdons(long plProjektId, long puProjekt_prozess_id, String pstrType, long puJahr) throws Exception;

    /**
     * Read the responsible from the database
     * 
     * @return Map object - name values containing the responsible
     */
    Map readResponsibleMap() throws Exception;

    /**
     * Rollback all the sql command since the last commit
     */
    void rollback() throws Exception;

    /**
     * Commits all the sql commands that were executed since the last commit
     */
    void commit() throws Exception;

    /**
     * Opens a transaction
     */
    void openTransaction() throws Exception;

    /**
     * Delete the multi project with the given view info object
     * 
     * @param poView - ViewInfo object - Multi project
     * @exception SQLException
     */
    void deleteMultiProject(POViewShortInfo poView) throws SQLException;

    /**
     * Delete the multi project with the given object id
     * 
     * @param plProjektID - Project id
     * @param plObjektID - Object id
     * @param plParentID - Parent id
     * @exception SQLException
     */
    void deleteMultiProject(long plProjektID, long plObjektID, long plParentID) throws SQLException;

    /**
     * Read the multi project for the given project when node has children else return null
     * 
     * @param plProjektNr - ProjektNr
     * @param plParentID - Parent id
     * @exception Exception
     */
    Vector readMultiProjectList(long plProjektNr, long plParentID) throws Exception;

    /**
     * Read the multi project for the given object id
     * 
     * @param plObjektID - Object id
     * @exception Exception
     */
    POViewShortInfo readMultiProject(long plObjektID) throws Exception;

    /**
     * Read the multi project for the given object id from the database
     * 
     * @param plProjektID - Project id
     * @param plObjektID - Object id
     * @param poViewInfo - Multi project view info
     * @exception SQLException
     */
    Vector readMultiProjectChilds(long plProjektID, long plObjektID, POViewShortInfo poViewInfo) throws SQLException;

    /**
     * 
     * Reads the multi project id from the database for the given project id
     * 
     * @param plProjektId the project id as long
     * @param pstrName the name as string
     * @return The multi project id
     */
    long readMultiProjectID(long plProjektId, String pstrName, long plParentId) throws Exception;

    /**
     * Returns whether or not the given date is valid
     * 
     * @param plProjektId A long project identifier
     * @param plDatum A long date identifier
     * @return true if date is valid, false if invalid
     */
    boolean isDateValid(long plProjektId, long plDatum) throws Exception;

    /**
     * Delete the old values for the capacity usage
     * 
     * @param plProjektId the current project id
     * @param plProcessId the current process id
     * @param piStartDate The start period of the time range
     * @param piEndDate The end period of the time range
     */
    void delete_old_kumData(long plProjektId, long plProcessId, int piStartDate, int piEndDate) throws Exception;

    /**
     * Update capacity usage for the given process and resource
     * 
     * @param plProjektId the current project id
     * @param plProcessId the current process id
     * @param plDataId The current data id
     * @param plDateId The current date id
     * @param plValue The value to be written to the database
     * @param piStartDate The start period of the time range
     * @param piEndDate The end period of the time range
     */
    void update_kum_data(long plProjektId, long plProcessId, long plDataId, long plDateId, long plValue, int piStartDate, int piEndDate) throws Exception;

    /**
     * Inserts kumDaten in the database into the PO_PROJEKT_KUM table
     * 
     * @param plProjektId the current project id
     * @param plProcessId the current process id
     * @param plDataId The current data id
     * @param plDateId The current date id
     * @param plValue The value to be written to the database
     * @param piStartDate The start period of the time range
     * @param piEndDate The end period of the time range
     */
    void insert_kum_data(long plProjektId, long plProcessId, long plDataId, long plDateId, long plValue, int piStartDate, int piEndDate) throws Exception;

    /**
     * Inserts kumDaten in the database into the PO_PROJEKT_KUM table
     * 
     * @param plProjektId the current project id
     * @param plProcessId the current process id
     * @param plDataId The current data id
     * @param piStartDate The start date of the time range
     * @param piEndDate The end date of the time range
     * @param plRefProcessId The reference process id
     * @param piKind The kind of the data
     */
    void insert_kum_processref_data(long plProjektId, long plProcessId, long plDataId, int piStartDate, int piEndDate, long plRefProcessId, int piKind) throws Exception;

    /**
     * Delete the old capacity usage for the given resource in the given workingarea
     * 
     * @param plProjektId the current project id
     * @param plResourceId the current resource id
     * @param piWorkingRangeId The current data id
     * @param piTimeId The current date id
     */
    void delete_old_kumCapData(long plProjektId, long plResourceId, int piWorkingRangeId, int piTimeId) throws Exception;

    /**
     * Inserts capacity usage for the given resource in the given workingarea
     * 
     * @param plProjektId the current project id
     * @param plResourceId the current resource id
     * @param plCapId The current capacity id
     * @param plTimeId The current date id
     * @param plStartTime The start of the time range
     * @param plEndTime The end of the time range
     */
    void insert_kumCapData(long plProjektId, long plResourceId, long plCapId, long plTimeId, int plStartTime, int plEndTime) throws Exception;

    /**
     * Read all the intervals of the given resource in the table KA_RS_CAP_VALUES
     * 
     * @param plProjektID - project id
     * @param plRessourceid - resource id
     * @exception Exception
     */
    Vector readCapRanges(long plProjektID, long plRessourceid) throws Exception;

    /**
     * Write the capacity interval of the given resource to the database
     * 
     * @param plProjektID - project id
     * @param plRessourceid - resource id
     * @param plWValueid - value id
     * @param plWDataid - data id
     * @param plDatetype - type of data
     * @exception Exception
     */
    void writeCapRange(long plProjektID, long plRessourceid, long plWValueid, long plWDataid, long plDatetype) throws Exception;

    /**
     * Write the rules for the capacities to the database
     * 
     * @param plProjektID - Project id
     * @param plRessourceid - Resource id
     * @param plWStartDate - Start period
     * @param plWEndDate - End period
     */
    void writeCapRules(long plProjektID, long plRessourceid, int plWStartDate, int plWEndDate) throws Exception;

    /**
     * Delete the capacity intervals of the given resource in the database
     * 
     * @param plProjektID - project id
     * @param plRessourceid - resource id
     */
    void deleteCapRanges(long plProjektID, long plRessourceid) throws Exception;

    /**
     * Write the list of task trackings to the database.
     * 
     * @param poTrackings - List of PO2TaskTracking objects
     * @throws Exception If there is an error writing to the database.
     */
    void writeTrackings(List<PO2TaskTracking> poTrackings) throws Exception;

    /**
     * 
     * Returns the available reasons for task progress postings
     * 
     * @return A list of PO2TaskTrackingReason objects
     * @throws Exception if there is a problem accessing the database
     */
    List<PO2TaskTrackingReason> getTaskTrackingReasons() throws Exception;
}

package de.eltevio.planout.common.DB;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Read access to the accumulated resource usage that is stored per process and time period.
 */
public interface IPOResourceAccumulation {

	/**
	 * Reads from the resource accumulation table all the processes that have capacity cost associated to the given resource
	 * @param plProjektID the given project ID
	 * @param plRessourceID the given resource ID
	 * @return a vector containing the processes and the capacity cost for each time period
     * @throws java.sql.SQLException 
	 */
	public Vector readJPOProcessesForResource(long plProjektID, long plRessourceID) throws SQLException;

	/**
	 * Reads the accumulated graph data for the given resource and process
	 *
	 * @param plProjektId the current project id
	 * @param piStartDatum The start period of the time range
	 * @param piEndDatum The end period of the time range
	 * @param plRessourceId The resource id
	 * @param plProzessId The process id
	 * @return the graph data as a Vector
	 * @exception java.lang.Exception
	 */
	public Vector getKumGraphData(long plProjektId, int piStartDatum, int piEndDatum, long plRessourceId, long plProzessId) throws java.lang.Exception;

}

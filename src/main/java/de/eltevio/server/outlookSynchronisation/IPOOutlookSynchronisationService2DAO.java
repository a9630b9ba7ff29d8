/*
 * Data access for loading the projects that contain any of a given set of task IDs.
 */
package de.eltevio.server.outlookSynchronisation;

import de.eltevio.planout.po2.dataObject.PO2Project2;

import java.util.Set;

public interface IPOOutlookSynchronisationService2DAO
{

	public Set<PO2Project2> selectProjectByTaskIDs(Set<Long> taskIDs) throws Exception;

}

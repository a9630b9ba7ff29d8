/*
 * Reporting contract that returns report documents as byte arrays: a vacation schedule for
 * resources over a period, and pivot data for resources and projects.
 */
package de.eltevio.server.poireporting;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;

import java.util.Date;
import java.util.Vector;

public interface IPOServerPOIReports {

	public byte[] createVacationSchedule(Vector<JPOInterfaceResource> poResources, Date poStart, Date poEnd, int piMode);

	public byte[] createPivotData(Vector<Long> poResources, Vector<Long> poProjects, Date poStart, Date poEnd, boolean pbFlag);

}

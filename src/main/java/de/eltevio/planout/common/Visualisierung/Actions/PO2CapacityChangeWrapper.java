/*
 * Groups a resource, one of its capacity changes and the work-calendar day it applies to, as
 * package-private fields.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.po2.dataObject.PO2CapacityChange;

/*
 * Buendelt Ressource, Kapazitaetsaenderung und Arbeitstag.
 */

class PO2CapacityChangeWrapper
{

	JPOInterfaceResource moRes;
	PO2CapacityChange moChange;
	POWorkCalendarDay moDay;

}

/*
 * Storage contract for capacity change records: reading them all, per resource or only the active
 * ones, grouping them into resource and day maps, writing a set or a single change, and deleting
 * every change of one resource.
 */
package de.eltevio.server.resourcemanager;

import de.eltevio.planout.po2.dataObject.PO2CapacityChange;
import de.eltevio.planout.po2.dataObject.PO2CapacityChangeDay;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IPOCapacityManagerDAO {
	public void wirteCapacityChangeNotTransaction(PO2CapacityChange poChange);

	public List<PO2CapacityChange> getAllChanges(long plResourceID);

	public void deleteCapacityChanges(long plResourceID) throws Exception;

	public void writeCapacityChanges(Set<PO2CapacityChange> poChanges);

	public Map<Long, Map<Long, PO2CapacityChangeDay>> loadAllCapacityChanges();

	public Set<PO2CapacityChange> readActiveChanges() throws Exception;
}

/*
 * Capacity service contract: reads capacity days for a resource and a day range, applies and
 * clears capacity changes, and exposes the stored changes keyed by resource and then by calendar
 * day. init loads the change state that the other change methods work on, and the implementation
 * calls it again after each write. Every method except init throws a checked exception, so callers
 * must handle failures from storage or from the capacity calculation.
 */
package de.eltevio.server.resourcemanager;

import de.eltevio.planout.po2.dataObject.PO2CapacityChange;
import de.eltevio.planout.po2.dataObject.PO2CapacityChangeDay;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IPOCapacityManager {
	/**
	 * @return Map&lt;Long resFK, Map&lt;Long dayFK, PO2CapcityDay&gt;&gt;
	 * @throws Exception
	 */
	public Map<Long, Map<Long, PO2CapacityDay>> getAllCapacities(long from, long until) throws Exception;

	public List<PO2CapacityDay> getCapacities(long resource, long from, long until) throws RemoteException;

	public void proceedCapacityChange(List<PO2CapacityChange> poChanges) throws Exception;

	public Map<Long, PO2CapacityChangeDay> getChangeMap(long plID) throws Exception;

	public Set<PO2CapacityChange> getActiveChanges() throws Exception;

	public void clearCapacityChanges(long plResource, Set<Long> clearDays) throws Exception;

	public void init();

	public Map<Long, Map<Long, PO2CapacityChangeDay>> getAllCapacityChanges() throws Exception;
}

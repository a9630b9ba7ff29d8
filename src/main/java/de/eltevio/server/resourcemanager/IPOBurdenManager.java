/*
 * Service contract for reading burden elements, either every element or only those falling between
 * two long bounds.
 */
package de.eltevio.server.resourcemanager;

import de.eltevio.planout.po2.dataObject.PO2BurdenElement2;

import java.util.List;

public interface IPOBurdenManager {
	public List<PO2BurdenElement2> getAllBurdenElements() throws Exception;

	public List<PO2BurdenElement2> getBurdenElements(long plFrom, long plUntil) throws Exception;
}

/*
 * Persistence contract behind the burden service, reading all burden elements or only those
 * bounded by from and until values.
 */
package de.eltevio.server.resourcemanager;

import de.eltevio.planout.po2.dataObject.PO2BurdenElement2;

import java.util.List;

public interface IPOBurdenManagerDAO {
	public List<PO2BurdenElement2> getAllBurdonElements() throws Exception;

	public List<PO2BurdenElement2> getAllBurdenElements(long plFrom, long plUntil) throws Exception;
}

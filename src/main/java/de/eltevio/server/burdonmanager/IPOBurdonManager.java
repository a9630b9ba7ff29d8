/*
 * Declares one read of burdon elements over a range, grouped into sets under long keys.
 */
package de.eltevio.server.burdonmanager;

import de.eltevio.planout.po2.dataObject.PO2BurdonElement;

import java.util.HashSet;
import java.util.Map;

public interface IPOBurdonManager {

	public Map<Long,HashSet<PO2BurdonElement>> readAllBurdons(long plFrom, long plUntil) throws Exception;
	
}

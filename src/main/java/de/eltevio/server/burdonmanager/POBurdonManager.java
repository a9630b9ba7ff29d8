/*
 * Reads burdon elements for a range by turning the range into a day count and querying the native
 * database interface.
 */
package de.eltevio.server.burdonmanager;

import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.po2.dataObject.PO2BurdonElement;
import de.eltevio.server.common.POBaseService;

import java.util.HashSet;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class POBurdonManager extends POBaseService implements IPOBurdonManager {

	 public POBurdonManager() {
		
	}
	
    @Override
	public Map<Long,HashSet<PO2BurdonElement>> readAllBurdons(long plFrom, long plUntil) throws Exception
    {
        int nNumDays;
        // The difference is used as a day count and raised to at least 1. For example, plFrom 10
        // with plUntil 10 or 8 still reads one day.
        nNumDays = (int)(plUntil-plFrom);
        if(nNumDays<1)
        	nNumDays=1;
        PODBInterfaceNativeCommon db = (PODBInterfaceNativeCommon) JPOGetDBInterface.getDBInstance();
        Map<Long, HashSet<PO2BurdonElement>> loRet = db.readBurdons(plFrom,nNumDays);
        
        return loRet;
    }
}

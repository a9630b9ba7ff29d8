/*
 * Pairs a status name with an internal status number and an external one; the external number is
 * stored as the OCBeleg ID, narrowed to int, and returned again by getExternalStatus.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.common.util.OCBeleg;

public class POStatusElement extends OCBeleg {
    private long mlInternalStatus;
    
    public POStatusElement(String pstrName,long plInternalStatus,long plExternalStatus) {
        super(pstrName,(int)plExternalStatus,0);
        mlInternalStatus = plInternalStatus;
    }
    
    public long getInternalStatus() {
        return mlInternalStatus;
    }
    
    public long getExternalStatus() {
        return getID();
    }
}

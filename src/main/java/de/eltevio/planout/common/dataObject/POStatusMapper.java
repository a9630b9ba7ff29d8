/*
 * Translates both ways between internal status numbers, external status numbers and status names;
 * putStatusValue fills it and clear empties it. Each entry goes into four lookup maps and into a
 * map of POStatusElement objects. All of them are TreeMaps, so iteration runs in ascending key
 * order. Lookups fall back to fixed values when nothing is found: 0 for an external number, -1 for
 * an internal number and an empty string for a name.
 */
package de.eltevio.planout.common.dataObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class POStatusMapper {
    protected Map moInternalToExternal;
    protected Map moInternalToName; 
    protected Map moExternalToInternal;
    protected Map moNameToInternal;
    protected TreeMap moAllValues;
    
    public POStatusMapper() {
        moInternalToExternal = new TreeMap();
        moInternalToName = new TreeMap();
        moExternalToInternal = new TreeMap();
        moNameToInternal = new TreeMap();
        moAllValues = new TreeMap();
    }
    
    /**
     * A repeated key overwrites its own entry, but the old reverse entries remain. Example:
     * putting (1, 10, "A") and then (1, 20, "B") leaves both 10 and "A" still mapping to 1.
     */
    public void putStatusValue(long plInternalNo,long plExternalNo,String pstrName) {
        Long llInternalNo = new Long(plInternalNo);
        Long llExternalNo = new Long(plExternalNo);
        moInternalToExternal.put(llInternalNo,llExternalNo);
        moInternalToName.put(llInternalNo,pstrName);
        moNameToInternal.put(pstrName,llInternalNo);
        moExternalToInternal.put(llExternalNo,llInternalNo);
        moAllValues.put(llInternalNo, new POStatusElement(pstrName,plInternalNo,plExternalNo));
    }
    
    public boolean existsStatusExternal(long plExternalStatus) {
        return moExternalToInternal.containsKey(new Long(plExternalStatus));
    }
    
    public long getExternalStatus(long plInternalStatus) {
        Number loInternal = (Number) moInternalToExternal.get(new Long(plInternalStatus));
        if (null == loInternal) return 0;
        return loInternal.longValue();
    }
    
    public long getInternalStatus(long plExternalStatus) {
        Number loInternal = (Number) moExternalToInternal.get(new Long(plExternalStatus));
        if (null == loInternal) return -1;
        return loInternal.longValue();
    }
    
    public long getInternalStatus(String pstrText) {
        Number loInternal = (Number) moNameToInternal.get(pstrText);
        if (null == loInternal) return -1;
        return loInternal.longValue();
    }
    
    /**
     * Yields internal numbers in ascending order; getAdminStatus in POSingleUser uses them as the
     * keys of its permission map.
     */
    public Iterator getInternalStatusIterator() {
        return moInternalToExternal.keySet().iterator();
    }
    
    public String getStausText(long plInternalStatus) {
        String lstrName = (String) moInternalToName.get(new Long(plInternalStatus));
        if (null == lstrName) return "";
        return lstrName;
    }
    
    /**
     * An unknown external number becomes -1, which gives an empty string unless -1 was itself
     * registered as an internal number.
     */
    public String getStatusTextByExternal(long plExtStatus) {
        return getStausText(getInternalStatus(plExtStatus));
    }
    
    public Map getStatusMap() {
        // Returns the live map, so changes made by callers alter the mapper.
        return moAllValues;
    }
    
    public POStatusElement getStatusElement(long plInternalStatus) {
        return (POStatusElement) moAllValues.get(new Long(plInternalStatus));
    }
    
    public void clear() {
        moAllValues.clear();
        moExternalToInternal.clear();
        moInternalToExternal.clear();
        moInternalToName.clear();
        moNameToInternal.clear();
    }
}

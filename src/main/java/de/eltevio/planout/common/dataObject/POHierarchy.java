package de.eltevio.planout.common.dataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Stellt eine Hierarchy im generischen modell dar.
 */
public class POHierarchy implements IPOCommonDataProps
{
    /**
     * Raw map; values can be of any type, and null keys are allowed.
     */
    private final Map moProperties = new HashMap();
    private int miID = 0;
    private String mstrShortName = "";
    private String mstrLongName = "";
    /**
     * Replaced by the constructor argument, so the list passed in is shared, not copied.
     */
    private Collection mcolLevels = new ArrayList();


    /**
     * Standardkonstruktor.
     */
    public POHierarchy(int piID, String pstrShortName, String pstrLongName, Collection pcolLevels)
    {
        miID = piID;
        mstrShortName = pstrShortName;
        mstrLongName = pstrLongName;
        mcolLevels = pcolLevels;
    }


    /**
     * Setzt ein Property auf den gewünschten Wert.
     * 
     * @param psKey, der Schlüssel für das Property.
     * @param poValue, der Wert des Properties.
     */
    public void setProperty(String psKey, Object poValue)
    {
        moProperties.put(psKey, poValue);
    }


    /**
     * Holt den als String codierten Wert.
     * 
     * @param psKey, der Schlüssel für das Property.
     */
    public String getProperty(String psKey)
    {
        return moProperties.get(psKey).toString();
    }


    /**
     * Holt den Wert des Properties.
     * 
     * @param psKey, der Schlüssel für das Property.
     */
    public Object getPropertyObject(String psKey)
    {
        return moProperties.get(psKey);
    }
}

package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.language.JPOMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Datenobjekt für ein generisch modelliertes Level in einer Hierarchie.
 */
public class POHierarchyLevel implements IPOCommonDataProps
{

    private final Map moProperties = new HashMap();
    private int miID = 0;
    private String mstrShortName = "";
    private String mstrLongName = "";
    /**
     * Object link to the parent; miParent keeps only the parent's ID, and the two are set
     * independently.
     */
    private POHierarchyLevel moParent;
    private int miParent = 0;
    private final Collection mcolTasks = new ArrayList();
    private final Collection mcolChildren = new ArrayList();


    /** Standardkonstruktor. */
    public POHierarchyLevel(int liID, int liParent, String lsShortName, String lsLongName)
    {
        miID = liID;
        miParent = liParent;
        mstrShortName = lsShortName;
        mstrLongName = lsLongName;
    }


    /**
     * Setzt ein Property auf einen neuen Wert.
     * 
     * @param psKey, Name des Properties.
     * @param poValue, Neuer Wert des Properties.
     */
    public void setProperty(String psKey, Object poValue)
    {
        moProperties.put(psKey, poValue);
    }


    /**
     * Holt den als String codierten Wert des Properties.
     * 
     * @param psKey, Name des Properties.
     */
    public String getProperty(String psKey)
    {
        return moProperties.get(psKey).toString();
    }


    /**
     * Holt den Wert des Properties.
     * 
     * @param psKey Name des Properties <br>
     */
    public Object getPropertyObject(String psKey)
    {
        return moProperties.get(psKey);
    }


    /**
     * Setzt das Elternlevel.
     * 
     * @param poParent, Elternlevel.
     */
    public void setParent(POHierarchyLevel poParent)
    {
        moParent = poParent;
    }


    /**
     * Holt das Elternlevel.
     */
    public POHierarchyLevel getParent()
    {
        if (moParent == null)
            throw new RuntimeException(JPOMessages.getString("p_com_HL_pruefeISRoot"));
        return moParent;
    }


    /** Prüft ob das Level die Rootknoten der Hierarchie darstellt. */
    public boolean isRoot()
    {
        return (moParent == null);
    }


    /** Prüft ob das Level ein Leafknoten ist. */
    public boolean isLeaf()
    {
        // Counts only children added through addChild, not levels that name this one through
        // miParent.
        return (mcolChildren.isEmpty());
    }


    /** Holt die ID vom Elternknoten. */
    public int getParentID()
    {
        return miParent;
    }


    /**
     * Fügt einen Childknoten hinzu.
     * 
     * @param poLevel, Childlevel das hinzugefügt wird.
     */
    public void addChild(POHierarchyLevel poLevel)
    {
        if (poLevel != null)
            mcolChildren.add(poLevel);
    }


    /**
     * Fügt eine Task dem Level hinzu.
     * 
     * @param plTaskID, ID der Aufgabe die hinzugefügt wird.
     */
    public void addTask(long plTaskID)
    {
        // Task IDs are stored boxed as Long.
        mcolTasks.add(Long.valueOf(plTaskID));
    }
}

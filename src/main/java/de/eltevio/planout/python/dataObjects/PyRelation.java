/*
 * Python wrapper for a dependency between two processes. Its endpoints can be set by id or by task
 * object and read back either as ids or as Python wrappers. The relation type and the minimum gap
 * pass straight through to the wrapped relation.
 */
package de.eltevio.planout.python.dataObjects;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.python.interfaces.PyDataObject;

/**
 * Python-Wrapper für <code>JPOInterfaceRelation</code>
 *
 */
public class PyRelation implements PyDataObject
{
    /**
     * Relationsarten als Zahlenwerte.
     */
    public static final int EA_INT = 0;
    public static final int AA_INT = 1;
    public static final int EE_INT = 2;
    public static final int AE_INT = 3;

    /**
     * Public, so PyProject reads it directly when it adds or deletes the underlying relation.
     */
    @SuppressWarnings("unchecked")
    /**
     * Das Datenobjekt, das dieses Interface repräsentiert.
     */
    public JPOInterfaceRelation moDataObject = null;

    public PyRelation(JPOInterfaceRelation poData)
    {
        moDataObject = poData;
    }

    /**
     * Setzt ID des Start-Vorgangs
     */
    public void setSource(int poPredID)
    {
        // The id is taken as an int here but read back as a long by getSourceID; the same holds
        // for setTarget and getTargetID.
        moDataObject.setPred(poPredID);
    }

    public void setTarget(int poSuccID)
    {
        moDataObject.setSucc(poSuccID);
    }

    public void setTargetObject(PyTask poTask)
    {
        moDataObject.setSuccObject(poTask.moDataObject);
    }

    public void setSourceObject(PyTask poTask)
    {
        moDataObject.setPredObject(poTask.moDataObject);
    }

    /**
     * Returns null when no predecessor object is attached, even if a predecessor id is set.
     */
    public PyDataObject getSource()
    {
        if (null == moDataObject.getPredObject())
        {
            return null;
        }
        return ((JPOInterfaceObject)moDataObject.getPredObject()).getPyWrapper();
    }

    public PyDataObject getTarget()
    {
        if (null == moDataObject.getSuccObject())
        {
            return null;
        }
        return ((JPOInterfaceObject)moDataObject.getSuccObject()).getPyWrapper();
    }

    public long getSourceID()
    {
        return moDataObject.getPredID();
    }

    public long getTargetID()
    {
        return moDataObject.getSuccID();
    }

    public void setMinimumSpace(long plSpace)
    {
        moDataObject.setMinz(plSpace);
    }

    /**
     * The result is meant to be compared with the EA_INT to AE_INT constants above.
     */
    public int getRelationType()
    {
        return moDataObject.getRelationType();
    }
}

/*
 * Read-only Python view of a JPOProjectShortInfo summary. Each getter returns a field or the id of
 * the wrapped object; there are no setters and no conversions.
 */
package de.eltevio.planout.python.dataObjects;

import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.python.interfaces.PyDataObject;

import java.util.Date;

/**
 * Python-Wrapper für <code>JPOProjectShortInfo</code>
 *
 */
public class PyProjectShortInfo implements PyDataObject
{
    /**
     * Public. Every getter reads through it, so a null summary makes each call throw
     * NullPointerException.
     */
    public JPOProjectShortInfo moDataObject = null;

    public PyProjectShortInfo(JPOProjectShortInfo poData)
    {
        moDataObject = poData;
    }

    /**
     * @see JPOProjectShortInfo#getID()
     */
    public long getProjectID()
    {
        return moDataObject.getID();
    }

    /**
     * @see JPOProjectShortInfo#mStichwort
     */
    public String getShortName()
    {
        return moDataObject.mStichwort;
    }

    /**
     * @see JPOProjectShortInfo#mStatus
     */
    public String getStatus()
    {
        return moDataObject.mStatus;
    }

    /**
     * @see JPOProjectShortInfo#getID()
     */
    public long getID()
    {
        // Returns the same value as getProjectID, since both read getID.
        return moDataObject.getID();
    }

    /**
     * @see JPOProjectShortInfo#mstrIDNO
     */
    public String getProjectIDNumber()
    {
        return moDataObject.mstrIDNO;
    }

    /**
     * @see JPOProjectShortInfo#mRecordNumber
     */
    public long getRecordNumber()
    {
        return moDataObject.mRecordNumber;
    }

    /**
     * Returns the stored Date objects themselves rather than copies, so a script that changes them
     * changes the summary too.
     */
    public Date getEndDateTarget()
    {
        return moDataObject.moEndTarget;
    }

    public Date getStartDateTarget()
    {
        return moDataObject.moStartTarget;
    }

}

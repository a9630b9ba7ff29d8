/*
 * Wraps a PO2Element so that Python scripts can read and change its ids, names, external reference
 * data and project reference. Every accessor forwards straight to the wrapped element, so changes
 * land on it at once and no state is kept here.
 */
package de.eltevio.planout.python.dataObjects;

import de.eltevio.planout.po2.dataObject.PO2Element;

public class PyElement
{
    /**
     * Public and mutable. Only the constructor sets it, and every accessor dereferences it, so a
     * null element makes each call throw NullPointerException.
     */
    public PO2Element moDataObject;

    public PyElement(PO2Element element)
    {
        this.moDataObject = element;
    }

    public long getId()
    {
        return this.moDataObject.getId();
    }

    public String getIdNo()
    {
        return this.moDataObject.getIdNo();
    }

    public void setIdNo(String idNo)
    {
        this.moDataObject.setIdNo(idNo);
    }

    public String getShortName()
    {
        return this.moDataObject.getShortName();
    }

    public void setShortName(String shortName)
    {
        this.moDataObject.setShortName(shortName);
    }

    public String getLongName()
    {
        return this.moDataObject.getLongName();
    }

    public void setLongName(String longName)
    {
        this.moDataObject.setLongName(longName);
    }

    /**
     * The script-side name ends in "Id", while the element's methods end in "ID" (getExternalID
     * and setExternalID); the value passes through unchanged.
     */
    public String getExternalId()
    {
        return this.moDataObject.getExternalID();
    }

    public void setExternalId(String externalId)
    {
        this.moDataObject.setExternalID(externalId);
    }

    public String getExternalTimestamp()
    {
        return this.moDataObject.getExternalTimestamp();
    }

    public void setExternalTimestamp(String externalTimestamp)
    {
        this.moDataObject.setExternalTimestamp(externalTimestamp);
    }

    public String getProjectRef()
    {
        return this.moDataObject.getProjectRef();
    }

    public void setProjectRef(String projectRef)
    {
        this.moDataObject.setProjectRef(projectRef);
    }
}

/*
 * Gives an object an external ID and an external time stamp, both kept as plain strings.
 */
package de.eltevio.planout.common.dataObject;


public interface IPOHasExternalFields
{
    public String getExternalID();

    public void setExternalID(String externalID);

    public void setExternalTimeStamp(String timestamp);

    public String getExternalTimeStamp();
}

/*
 * Lets an object hand out or replace its single POExternalFields holder of external data.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOHasExternalFieldsObject
{
    public void setExternalFields(POExternalFields externalFields);

    public POExternalFields getExternalFields();
}

/*
 * Lets an object hand out or replace its POUpdateAndCreateFields holder of creation and update
 * data.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOHasUpdateAndCreateFields
{
    public POUpdateAndCreateFields getUpdateAndCreateFields();

    public void setUpdateAndCreateFields(POUpdateAndCreateFields updateAndCreateFields);
}

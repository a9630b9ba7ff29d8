/*
 * Lets an object hand out or replace its shared POCommonDataProbs holder.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOHasCommonDataProbs
{

    public POCommonDataProbs getCommonDataProps();

    public void setCommonDataProps(POCommonDataProbs commonData);
}

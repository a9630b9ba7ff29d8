/*
 * Reports how many processes and relations a project holds; IPOScheduleProject builds on it.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOProject
{
    public int getProcessSize();


    public int getRelationSize();
}

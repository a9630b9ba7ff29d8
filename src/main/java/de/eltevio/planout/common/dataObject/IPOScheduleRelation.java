/*
 * Describes a link from a predecessor to a successor, identified by session IDs, with a relation
 * type and a space given both absolutely and as a percent.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOScheduleRelation extends IPORelation
{
    public long getPredSessionID();

    public long getSuccSessionID();

    public int getRelationType();

    public double getSpacePercent();

    public long getSpace();
}

/*
 * Identifies a link by source ID, target ID and link type. equals, hashCode and compareTo all use
 * these three values, so the key works in both hash-based and sorted collections.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.util.POLinkType;

import java.io.Serializable;

public class POLinkID implements Comparable, Serializable
{
    private long mlSourceID;
    private long mlTargetID;
    private POLinkType moType;

    public POLinkID(long plSourceID, long plTargetID, POLinkType poType)
	{
		mlSourceID = plSourceID;
		mlTargetID = plTargetID;
		moType = poType;
	}

    public boolean equals(Object poObject)
    {
        POLinkID loX = (POLinkID)poObject;
        if(loX.mlSourceID == this.mlSourceID && loX.mlTargetID == this.mlTargetID && loX.moType.equals(this.moType))
            return true;
        else
            return false;
    }

    public int hashCode()
    {
        // Folds each 64-bit ID into 32 bits by XOR of its high and low halves, then combines the
        // parts with the factor 31. A null type adds 0.
        int liHash = (int)(mlSourceID ^ (mlSourceID >>> 32));
        liHash = 31 * liHash + (int)(mlTargetID ^ (mlTargetID >>> 32));
        liHash = 31 * liHash + (moType == null ? 0 : moType.intValue());
        return liHash;
    }

    public int compareTo(Object poObject)
    {
        POLinkID loX = (POLinkID)poObject;

        // Orders by source ID, then by target ID, then by type. Example: (5,9) comes before (7,1)
        // because the difference of the sources, 5-7, is negative.
        if(loX.mlSourceID != this.mlSourceID)
            return (int)(this.mlSourceID- loX.mlSourceID);

        if(loX.mlTargetID != this.mlTargetID)
            return (int)(this.mlTargetID - loX.mlTargetID);

        return this.moType.compareTo(loX.moType);
    }
}

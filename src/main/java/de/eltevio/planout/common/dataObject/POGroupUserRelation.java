package de.eltevio.planout.common.dataObject;

import java.io.Serializable;
import java.util.Date;

/**
 * Beziehung zwischen einem user und einer gruppe in den beide drinn vorkommen
 */
public class POGroupUserRelation implements Serializable
{
    /**
     * Zero means not yet stored; the two-argument constructor uses it for new relations.
     */
    long mlID; // ID
    private final Date moUpdatedOn;
    private final String msUpdatedBy;
    long mlUserId; // ID des Users
    long mlGroup;// ID der Gruppe
    private final boolean mbIsNew; // ist die Relation grade von einem User gestartet


    /**
     * For a relation loaded with its stored ID and audit data; isNew is false.
     */
    public POGroupUserRelation(long plID, long plGroup, long plUserID, final Date poUpdatedOn, final String psUpdatedBy)
    {
        super();
        mlID = plID;
        moUpdatedOn = poUpdatedOn;
        msUpdatedBy = psUpdatedBy;
        mlUserId = plUserID;
        mlGroup = plGroup;
        mbIsNew = false;
    }

    /**
     * Konstruktur
     * 
     * @param plGroup <br>
     * @param plUserID <br>
     */
    public POGroupUserRelation(long plGroup, long plUserID)
    {
        super();
        mlGroup = plGroup;
        mlUserId = plUserID;
        mlID = 0;
        moUpdatedOn = null;
        msUpdatedBy = null;
        mbIsNew = true;
    }

    /**
     * liefert mlGroup zurück
     * 
     * @return <br>
     */
    public long getGroupID()
    {
        return mlGroup;
    }

    /**
     * liefert User mit der ID zurück
     * 
     * @return <br>
     */
    public long getUserID()
    {
        return mlUserId;
    }

    /**
     * liefert mlID
     * 
     * @return <br>
     */
    public long getID()
    {
        return mlID;
    }

    /**
     * liefert moUpdatedOn
     * 
     * @return <br>
     */
    public Date getUpdatedOn()
    {
        return moUpdatedOn;
    }

    /**
     * liefert msUpdatedBy
     * 
     * @return <br>
     */
    public String getUpdatedBy()
    {
        return msUpdatedBy;
    }

    /**
     * Vergleicht eine POGroupUserRelation auf Gleichheit
     * 
     * @return <br>
     */
    public boolean equals(Object another)
    {
        POGroupUserRelation other = (POGroupUserRelation)another;
        return (other.mlUserId == mlUserId && other.mlGroup == mlGroup);
    }

    public boolean isNew()
    {
        return mbIsNew;
    }

    /**
     * Kept consistent with equals by hashing only user and group, for example "5-12".
     */
    public int hashCode()
    {
        return (mlUserId + "-" + mlGroup).hashCode();
    }
}

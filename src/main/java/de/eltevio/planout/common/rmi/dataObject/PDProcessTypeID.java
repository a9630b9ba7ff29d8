package de.eltevio.planout.common.rmi.dataObject;

import java.util.Objects;

/**
 * Transfer class for a process ID with type intorducing static finals
 * PD_PROCESSTYPE_. Implements <code>Comparable</code> to become sortable.
 */

public class PDProcessTypeID extends PDObject implements Comparable {

    public static final int PD_PROCESSTYPE_PROCESS = 1;

    public static final int PD_PROCESSTYPE_PROJECT = 2;

    /**
     * String contains the process ID.
     */
    public String m_strID;

    /**
     * Get the ID
     */
    public String getID() {
        return m_strID;
    }

    /**
     * Set the ID
     */
    public void setID(String ps_id) {
        this.m_strID = ps_id;
    }

    /**
     * Internal dynamic process type. One of the static finals of PD_PROCESSTYPE_
     */
    public int m_nType;

    /**
     * Get the Type
     */
    public int getProcessType() {
        return this.m_nType;
    }

    /**
     * Set the Type
     */
    public void setProcessType(int i_type) {
        this.m_nType = i_type;
    }

    /**
     * Default-Constructor for the correct java bean shit
     */
    public PDProcessTypeID() {
    }

    /**
     * Constructor
     * 
     * @param ps_id   the DEFacto ID
     * @param pi_type internal type of process
     */
    public PDProcessTypeID(String ps_id, int pi_type) {
        setID(ps_id);
        setProcessType(pi_type);
    }

    public PDProcessTypeID(long ps_id, int pi_type) {
        // The numeric ID is stored as its decimal string, so new PDProcessTypeID(42, 1) equals new
        // PDProcessTypeID("42", 1).
        setID((Long.valueOf(ps_id)).toString());
        setProcessType(pi_type);
    }

    /**
     * Compare interface beween two IDs
     */
    @Override
    public boolean equals(Object po_id) {
        // A null m_strID matches only another null m_strID; two IDs are equal only
        // when both type and ID string match.
        if ((po_id instanceof PDProcessTypeID)
                && (((PDProcessTypeID) po_id).m_nType == m_nType)
                && Objects.equals(m_strID, ((PDProcessTypeID) po_id).m_strID))
            return true;

        return false;
    }

    /**
     * Interface <code>Comparable</code>
     * 
     * @return 0 if item is equal.
     *         <ul>
     *         <li>a negative value, if this object is less than the item or
     *         <li>a positive value, if this object is greater than the item.
     *         </ul>
     */
    @Override
    public int compareTo(Object po_id) {
        // Throws ClassCastException for any other type. Sorts by type first, then by ID string, so
        // all PD_PROCESSTYPE_PROCESS entries come before PD_PROCESSTYPE_PROJECT entries.
        PDProcessTypeID loID = (PDProcessTypeID) po_id;
        if (m_nType < loID.m_nType)
            return -1;
        if (m_nType > loID.m_nType)
            return 1;
        // Compares the ID strings character by character, not as numbers, so "10" sorts before
        // "9".
        return m_strID.compareTo(loID.m_strID);
    }

    @Override
    public int hashCode() {
        // Uses only the ID string, which stays consistent with equals because equal objects share
        // m_strID; IDs differing only in type collide.
        if (null != m_strID)
            return m_strID.hashCode();
        return 0;
    }

    @Override
    public String toString() {
        return m_nType + " -->" + m_strID;
    }

    /**
     * Creates a new object with the same ID and type; the user-defined property map is not carried
     * over.
     */
    public PDProcessTypeID copy() {
        return new PDProcessTypeID(m_strID, m_nType);
    }
}

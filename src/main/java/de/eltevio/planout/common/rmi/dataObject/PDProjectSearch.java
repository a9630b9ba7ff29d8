package de.eltevio.planout.common.rmi.dataObject;

import java.util.Date;

/**
 * Directtory of all possible Search-Criterias with from and to combinations,
 * static PD_-constants of the search terms and a generic Jython var for a
 * Jython Extension
 * <p>
 * The type <code>DateTime</code> has double to combinations
 * <ul>
 * <li>from</li>
 * <li>to</li>
 * </ul>
 * for inclusive ranges. If one of these combinations is missing all times befor for all
 * times after:
 * <ul>
 * <li><b>from</b> missing: all times before the <b>to</b></li>
 * <li><b>to</b> missing: all times after the <b>from</b></li>
 * </ul>
 * To avoid problems with missing types and other value default values were
 * defined. For this reasons the member default values are initialized in the
 * default constructor.
 */
public class PDProjectSearch extends PDObject {

    /**
     * Search by process name
     */
    public String m_strName;

    /**
     * Lower bound of the process ID range
     */
    public String m_strID_from;

    /**
     * Upper bound of the process ID range
     */
    public String m_strID_to;

    /**
     * Search for the process type. Please set one of the static PD_PROCESSTYPE_
     */
    public int m_nType;

    /**
     * Type means a project or a process. Please use the puplic static values
     * PD_TASKTYPE_FROM & PD_TASKTYPE_TO
     */
    public static final String PD_TASKTYPE_FROM = "tasktype_from";

    /**
     * Type means a project or a process. Please use the puplic static values
     * PD_TASKTYPE_FROM & PD_TASKTYPE_TO
     */
    public static final String PD_TASKTYPE_TO = "tasktype_to";

    /**
     * Search start by searching for an exact date not or for a range
     */
    public Date m_oStart_from;

    /**
     * Search start by searching for an exact date not or for a range
     */
    public Date m_oStart_to;

    /**
     * Search end by searching for an exact date or for a range.
     */
    public Date m_oEnd_from;

    /**
     * Search end by searching for an exact date or for a range.
     */
    public Date m_oEnd_to;

    /**
     * Search text in the comment property. Must be a part of the comment.
     */
    public String m_strComment;

    /**
     * Search by time of creation. Exact date or range
     */
    public Date m_oCreated_from;

    /**
     * Search by time of creation. Exact date or range
     */
    public Date m_oCreated_to;

    /**
     * Search for a status-range with these two values
     */
    public int m_nStatus_from;

    /**
     * Search for a status-range with these two values
     */
    public int m_nStatus_to;

    /**
     * Search for a priority-range with these two values
     */
    public int m_nPriority_from;

    /**
     * Search for a priority-range with these two values
     */
    public int m_nPriority_to;

    /**
     * Construction, subclasses can override initialize()
     */
    public PDProjectSearch() {
        // Calling an overridable method from the constructor means a subclass override runs before
        // the subclass's own field initializers.
        initialize();
    }

    /**
     * Widens the status and priority ranges to the full int range, so an unset bound filters
     * nothing. Only these int ranges get defaults; the Date and String criteria stay null.
     */
    protected void initialize() {
        // MIN_VALUE to MAX_VALUE covers every status value, so a search with no status limit
        // matches all.
        m_nStatus_from = Integer.MIN_VALUE;
        m_nStatus_to = Integer.MAX_VALUE;
        m_nPriority_from = Integer.MIN_VALUE;
        m_nPriority_to = Integer.MAX_VALUE;
    }

    /**
     * Search for the responsible if this name is not null. This value is part of
     * the m_hUserDefined-Hashtable. For using it in the transfer (RMI) class use
     * this property
     */
    public static final String PD_RESPONSIBLE_NAME = "responsible_name";

    /**
     * Jython Extension part for the free Jython inline language.
     */
    public static final String PD_JYTHON_EXTENSION = "jython_Extension";

    /**
     * Additional where clause for the query
     */
    public String mExtWhere;

}

package de.eltevio.planout.common.Visualisierung;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.dataObject.IPOCommonDataProps;
import de.eltevio.planout.common.dataObject.IPOScheduleObject;
import de.eltevio.planout.common.dataObject.IPOScheduleProcRes;
import de.eltevio.planout.common.dataObject.IPOScheduleProcess;
import de.eltevio.planout.common.dataObject.IPOTIProcess;
import de.eltevio.planout.common.dataObject.IPOTaskQuantity;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.common.dataObject.POTIStructure;
import de.eltevio.planout.common.dataObject.POTaskParameterGroups;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POExceptionProcessMove;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.PODegreeOfCompletionType;
import de.eltevio.planout.common.util.PODirectorScheduling;
import de.eltevio.planout.common.util.POPrecisionPlanning;
import de.eltevio.planout.common.util.POTICalculationType;
import de.eltevio.planout.common.util.POTimeUnit;
import de.eltevio.planout.common.visitor.JPOVisitorBurdon;
import de.eltevio.planout.common.visitor.JPOVisitorBurdonChangeState;
import de.eltevio.planout.common.visitor.JPOVisitorBurdonDelete;
import de.eltevio.planout.dpi.DataObjects.DPIProcess;
import de.eltevio.planout.po2.dataObject.PO2BurdonElement;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Category;

public abstract class POProcessAdapter
        extends JPOGanttProcess
        implements IPOScheduleProcess, OCComboBoxElement, IPOTIProcess, IPOCommonDataProps
{
    /**
     * Logging used for all instances of this class.
     */
    private static Category LOG = OCLogCategory.getInstance(POProcessAdapter.class);

    /**
     * Data object used for reading and writing the task in the database.
     *
     */
    protected DPIProcess m_DPIProcess = new DPIProcess();

    /**
     * Reference to all task resources assigned to the task.
     */
    protected Hashtable<Long, PCCProcessResource> mHProcessResources = null;

    /**
     * remember all PCCProcessResourcen if they were deleted from the process, because we still have to 
     * handle the burdons 
     */
    protected Vector moDeletedProcessResources = null;

    /**
     * The actual degree of endangerment of the task (necessary for M&S).
     */
    protected double m_dEndangerment = 0.0;
    
    private boolean isCritical = false;

    /**
     * The start time before changing it.
     */
    protected long m_startTimeOld = Long.MIN_VALUE;

    /**
     * The end time before changing it.
     */
    protected long m_endTimeOld = Long.MIN_VALUE;

    /**
     * Vector with all burdon elements that are assigned to the task and its resources.
     */
    protected Vector m_vBurdonElements = new Vector();

    /**
     * Vector with all burdon elements that were created during the last scheduling of the task.
     */
    protected Vector m_vOldBurdonElements = new Vector();

    /**
     * Counter for calculation of the m_vBurdonElements array.
     */
    private int miCalcBurdonCounter = 0;

    /**
     * the PCont Ist data 
     */
    protected List<POTIData> moSollIst = new ArrayList<POTIData>();

    /**
     * the actual start date of the task
     */
    protected Calendar moStartDatum;

    /**
     * the actual end date of the task
     */
    protected Calendar moEndDatum;

    private boolean mbMoveStartetProcAllowed = false;

    public void setTIData(List<POTIData> data) {
        this.moSollIst = data;
    }

    public void addTIData(POTIData poData) {

        if (null == this.moSollIst) {
            this.moSollIst = new ArrayList<POTIData>();
        }
        this.moSollIst.add(poData);
    }

    public List<POTIData> getTIData() {
        return this.moSollIst;
    }

    /**
     * @return the set start date as date
     */
    public Date getStartDateAsDate() {
        return new Date(getStartDateS());
    }

    /**
     * @return the set end date as date
     */
    public Date getEndDateAsDate() {
        return new Date(getEndDateS());
    }

    /**
     * Returns the parent process type.
     * 
     * @return an integer value representing the parent process type
     */
    public int getParentProcessType() {
        return mi_parentProcessType;
    }

    /**
     * Sets the parent process type.
     * 
     * @param pi_parentProcessType
     *            the given parent process type
     */
    public void setParentProcessType(int pi_parentProcessType) {
        this.mi_parentProcessType = pi_parentProcessType;
    }

    /**
     * Returns the unique string representation of the task.
     * 
     * @return the unique string representation
     */
    public String toString() {
        return getClass().getName() + JPOMessages.getString("l__ID_") + getID();
    }

    /**
     * Returns the FAZ date of the task in days.
     * 
     * @return the FAZ day, -1 if not set
     */
    public long getFaz() {
        // Dates are turned into whole days since the epoch by integer division by 86400000 ms. For
        // example, 172800000 ms gives day 2. A missing date yields -1.
        if (this.m_DPIProcess.getFaz() != null)
            return this.m_DPIProcess.getFaz().getTime() / MILLISECPERDAY;
        else
            return -1;
    }

    /**
     * Returns the latest FAZ date of all parent processes in days.
     *
     * @return the latest FAZ day of the parents, -1 if none is set
     */
    public long getFazByParent() {
        long l_ret = -1;
        
        // Get the FAZ dates of all parents
        Optional<Date> oTmpDate = this.getAllParentProcesses()
                                      .stream()
                                      .filter(JPOInterfaceProcess.class::isInstance)
                                      .map(JPOInterfaceProcess.class::cast)
                                      .map(s -> s.m_DPIProcess.getFaz()) 
                                      .filter(Objects::nonNull)
                                      .filter(s -> !s.equals(new Date(0)))
                                      .max(Comparator.comparing(Date::getTime));

        if (oTmpDate.isPresent()) {
            l_ret = oTmpDate.get().getTime() / MILLISECPERDAY;
        }
        
        return l_ret;
    }
    
    /**
     * Returns the earliest SEZ date of all parent processes in days.
     * 
     * @return the earliest SEZ day of the parents, -1 if none is set
     */
    public long getSezByParent() {
        long l_ret = -1;
        
        // Get the SEZ dates of all parents
        Optional<Date> oTmpDate = this.getAllParentProcesses()
                .stream()
                .filter(JPOInterfaceProcess.class::isInstance)
                .map(JPOInterfaceProcess.class::cast)
                .map(s -> s.m_DPIProcess.getSez()) 
                .filter(Objects::nonNull)
                .filter(s -> !s.equals(new Date(0)))
                .min(Comparator.comparing(Date::getTime));

        if (oTmpDate.isPresent()) {
            l_ret = oTmpDate.get().getTime() / MILLISECPERDAY;
        }
        
    	return l_ret;
    }    

    /**
     * Returns the SAZ date of the task in days.
     * 
     * @return the SAZ day, -1 if not set
     */
    public long getSaz() {
        if (null != this.m_DPIProcess.getSaz())
            return this.m_DPIProcess.getSaz().getTime() / MILLISECPERDAY;
        else
            return -1;
    }

    /**
     * Returns the FEZ date of the task in days.
     * 
     * @return the FEZ day, -1 if not set
     */
    public long getFez() {
        if (null != this.m_DPIProcess.getFez())
            return this.m_DPIProcess.getFez().getTime() / MILLISECPERDAY;
        else
            return -1;
    }

    /**
     * Returns the SEZ date of the task in days.
     * 
     * @return the SEZ day, -1 if not set
     */
    public long getSez() {
        if (null != this.m_DPIProcess.getSez())
            return this.m_DPIProcess.getSez().getTime() / MILLISECPERDAY;
        else
            return -1;
    }    

    /**
     * The session id of the parent process.
     *
     * @return The session id of the parent process.
     */
    public long getParentSessionID() {
        if (getParentProcess() instanceof IPOScheduleObject) {
            return ((IPOScheduleObject) getParentProcess()).getID();
        }
        else
            return 0;
    }

    /**
     * Returns the duration.
     * 
     * @return the duration of the task
     */
    public long getDuration() {
    	calcDurationFromChilds();
        return this.m_DPIProcess.getDauer();
    }

    /**
     * Returns the number of job days for the task.
     * 
     * @return long number of working days
     */
    public long getWorkingDays() throws POExcWorkCalendarExceeded {
        POWorkCalendar workCalendar = JPOInterface.getAppExt().getWorkCalendar();

        POWorkCalendarDay startDay = workCalendar.getDayObject(getStartDateAsDate(), true);
        POWorkCalendarDay endDay = workCalendar.getDayObject(getEndDateAsDate(), false);

        return endDay.getWorkDayNumber() - startDay.getWorkDayNumber() + 1;
    }

    /**
     * Sets the duration of the task.
     * 
     * @param nDuration
     *            the duration
     */
    public void setDuration(long nDuration) {
        this.m_DPIProcess.setDauer(nDuration);
    }

    /**
     * Returns the schedule calculation type of the task. The flag values can be combined with the logical or.
     * 
     * @return long value representing the schedule calculation type
     */
    public long getScheduleCalcType() {
        return this.m_DPIProcess.getTerminberechnungsart();
    }

    /**
     * Returns true if any task resource is not dispatched in equal mode.
     * 
     * @return true if a task resource uses dispatch by availability
     */
    public boolean isDispatchTypeAvailability() {
        Iterator loTaskResIter = getProcessResources().values().iterator();

        while (loTaskResIter.hasNext()) {
            PCCProcessResource loTaskRes = (PCCProcessResource) loTaskResIter.next();

            if (!loTaskRes.isDispatchModeEqual()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the schedule calculation type of the task. The flag values can be combined with the logical or.
     * 
     * @param pi_sType
     *            the schedule calculation type
     */
    public void setScheduleCalcType(long pi_sType) {
        this.m_DPIProcess.setTerminberechnungsart(pi_sType);
    }

    /**
     * Returns the number of task resources assigned to the task (0 or more).
     * 
     * @return the number of task resources
     */
    public int getProcessResourceSize() {
        if (null != mHProcessResources) {
            return mHProcessResources.size();
        }
        return 0;
    }

    /**
     * Returns the task resource at the given index.
     * 
     * @param nIndex
     *            the position of the task resource
     * @return the task resource at the given index
     */
    public IPOScheduleProcRes getProcessResourceAtIndex(int nIndex) {
        // The index follows hashtable iteration order, which is unspecified and may change as
        // entries are added.
        if (null != mHProcessResources && mHProcessResources.size() >= 1) {
            Object obj = mHProcessResources.values().toArray()[nIndex];
            if (obj instanceof IPOScheduleProcRes) {
                return (IPOScheduleProcRes) obj;
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }
    
    /**
     * Returns the control resource of the task. If this is not available, returns null.
     * 
     * @return the main resource of the task
     */
    public IPOScheduleProcRes getTaskResourceMain() {
        if (null != mHProcessResources && mHProcessResources.size() >= 1) {
            Iterator loIter = mHProcessResources.values().iterator();
            while (loIter.hasNext()) {
                Object loTemp = loIter.next();
                if (loTemp instanceof IPOScheduleProcRes) {
                    if (((IPOScheduleProcRes) loTemp).isMainResource()) return (IPOScheduleProcRes) loTemp;
                }                
            }
            return null;
        }
        else {
            return null;
        }
    }

    /**
     * Sets the assigned task resources.
     *
     * @param pr
     *            reference to the hashtabel with all task resources
     */
    public void setProcessResources(Hashtable pr) {
        mHProcessResources = pr;
    }

    /**
     * Sets the calculated start date.
     * 
     * @param nStartDate
     *            the start date in milliseconds
     */
    public void setStartDate(long nStartDate) {
        super.setStartDate(nStartDate);
        // The data object stores the date shifted by 12 hours (43200000 ms), so the stored value
        // lands mid-day. The parent keeps the unshifted milliseconds, and the two must not be
        // mixed when comparing.
        this.m_DPIProcess.setStartDate(new Date(nStartDate + 43200000L)); // shift the time by 12 hours
    }

    public void setStartDate(Calendar date) {
        setStartDate(date.getTime().getTime());
    }

    /**
     * Sets the calculated start date.
     * 
     * @param date
     */
    public void setStartDate(Date date) {
        if (date != null)
            setStartDate(date.getTime());
        else
            setStartDate(-1);
    }

    /**
     * Sets the calculated end date.
     * 
     * @param nEndDate
     *            the end date in milliseconds
     */
    public void setEndDate(long nEndDate) {
        super.setEndDate(nEndDate);
        // The same 12-hour shift as the start date. The data object holds noon of the day, while
        // super holds the raw milliseconds.
        this.m_DPIProcess.setEndDate(new Date(nEndDate + 43200000L)); // shift the time by 12 hours
    }

    public void setEndDate(Calendar date) {

        if (date != null)
            setEndDate(date.getTime().getTime());
        else
            setEndDate(-1);
    }

    /**
     * Sets the calculated end date.
     * 
     * @param date
     */
    public void setEndDate(Date date) {
        if (date != null)
            setEndDate(date.getTime());
        else
            setEndDate(-1);
    }

    /**
     * Sets the endangerment of the task (M&S).
     * 
     * @param dEndangerment
     *            the endangerment
     */
    public void setEndangerment(double dEndangerment) {
        this.m_dEndangerment = dEndangerment;
    }

    /**
     * Returns the endangerment of the task (M&S).
     * 
     * @return the endangerment
     */
    public double getEndangerment() {
        return this.m_dEndangerment;
    }

    /**
     * Returns the name of the task.
     * 
     * @return the name of the task
     */
    public String getName() {
        return this.m_DPIProcess.getName();
    }

    /**
     * Sets the name of the task.
     * 
     * @param poName
     *            the new name
     */
    public void setName(String poName) {
        if (poName != null) poName = poName.trim();
        this.m_DPIProcess.setName(poName);
    }

    /**
     * Adds a task resource to the task. An existing entry for the same resource is replaced.
     * 
     * @param procRes
     *            the new task resource
     */
    public void addProcessResource(PCCProcessResource procRes) {
        if (null == this.mHProcessResources) {
            this.mHProcessResources = new Hashtable<Long, PCCProcessResource>();
        }
        procRes.setProcess(this);
        Long lo = procRes.getResource_id_fk();
        this.mHProcessResources.put(lo, procRes);
    }

    /**
     * Removes a task resource from the task.
     * 
     * @param nResID
     *            identifies task resource being deleted
     */
    public void deleteProcessResource(long nResID) {
        // This throws if no resource has been assigned yet, because the table is created lazily.
        this.mHProcessResources.remove(Long.valueOf(nResID));
    }

    /**
     * Gets the task resources.
     *
     * @return Hashtable with all task resources
     */
    public Hashtable<Long, PCCProcessResource> getProcessResources() {
        if (null == mHProcessResources) {
            mHProcessResources = new Hashtable<Long, PCCProcessResource>();
        }
        return mHProcessResources;
    }

    /**
     * Sets the reference to the parent task of the task.
     * 
     * @param parent
     *            reference to the parent task
     */
    public void setParentProcess(JIPOGanttProcess parent) {
        super.setParentProcess(parent);
        if (null != parent) {
            setParentProcessType(parent.getProcessType());
            m_DPIProcess.setParentID(parent.getID());
        }
        else {
            m_DPIProcess.setParentID(0);
        }
    }

    /**
     * Check the minima and maxima for the task.
     * 
     * @param pl_newStart
     *            new start time
     * @param pl_newEnd
     *            new end time
     * @param ps_out_error
     * @return true if correct, false if a date restriction is violated.
     */
    public boolean checkDates(long pl_newStart, long pl_newEnd, StringBuilder ps_out_error) {
        // Check write rights
        if (getProjectRef().isWriteable())
            ;
        else if ((pl_newStart < PODirectorScheduling.mlProjectStartMillis)
                        || (pl_newEnd > PODirectorScheduling.mlProjectEndMillis)) {
            ps_out_error.append(JPOMessages.getString("p_com_PA_ungenRechte1"))
                            .append(JPOMessages.getString("p_com_PA_ungenRechte2"));
            return false;
        }

        // Check movable
        if (!isMovable() && (pl_newStart != getStartDate())) {
            ps_out_error.append(JPOMessages.getString("e_Vorgang_kann_nicht"));
            return false;
        }

        long ll_calcType = getScheduleCalcType();

        // Check fixed start date
        if (((ll_calcType & 4L) > 0)
                        && (pl_newStart != getStartDate())) {
            ps_out_error.append(JPOMessages.getString("e_Startdatum_ist_fix"));
            return false;
        }

        // Check fixed end date
        if (((ll_calcType & 8L) > 0)
                        && (pl_newEnd != getEndDate())) {
            ps_out_error.append(JPOMessages.getString("e_Enddatum_ist_fix"));
            return false;
        }

        // Check FAZ
        if (((ll_calcType & 0x10L) > 0)
                        && (pl_newStart / MILLISECPERDAY < getFaz())) {
            ps_out_error.append(JPOMessages.getString("e_Anfang_liegt_vor"));
            return false;
        }

        long fazByParent = getFazByParent();
        // The parent constraint applies regardless of the flags, and only when some parent has a
        // FAZ set.
        if ((fazByParent != -1) && (pl_newStart / MILLISECPERDAY < fazByParent)) {
            ps_out_error.append(JPOMessages.getString("e_Anfang_liegt_vor"));
            return false;
        }
        
        // Check SAZ
        if (((ll_calcType & 0x20L) > 0)
                        && (pl_newStart / MILLISECPERDAY > getSaz())) {
            ps_out_error.append(JPOMessages.getString("e_Anfang_liegt_nach"));
            return false;
        }

        // Check SEZ
        if (((ll_calcType & 0x80L) > 0)
                        && (pl_newEnd / MILLISECPERDAY > getSez())) {
            ps_out_error.append(JPOMessages.getString("e_Ende_liegt_nach"));
            return false;
        }

        long sezByParent = getSezByParent();
        // The test here is > 0 rather than != -1, so a parent SEZ of day 0 is treated as unset.
        if ((sezByParent > 0) && (pl_newEnd / MILLISECPERDAY > sezByParent)) {
            ps_out_error.append(JPOMessages.getString("e_Ende_liegt_nach"));
            return false;
        }        
        
        // Check FEZ
        if (((ll_calcType & 0x40L) > 0)
                        && (pl_newEnd / MILLISECPERDAY < getFez())) {
            ps_out_error.append(JPOMessages.getString("e_Ende_liegt_vor"));
            return false;
        }

        return true;
    }

    /**
     * Executes the visitor for creating or removing a burdon element for the resource of the task.
     * 
     * @param po_res the resource 
     * @param poStart the first day when the burdon element will or will not be created
     * @param poEnd the last day when the burdon element will or will not be created
     * @param po_visitor the visitor
     * @exception Exception occurs if any exception is thrown
     */
    protected void executeOnBurdonElements(JPOInterfaceResource po_res, Date poStart, Date poEnd,
                    JPOVisitorBurdon po_visitor) throws Exception {
        po_res.executeOnBurdonElements(poStart, poEnd, getID(), po_visitor);
    }

    /**
     * Assigns back all burdon elements for the resources after these burdon elements were deleted.
     * 
     * @param plSingleResourceNumber number of resource for single-mode
     * @exception POException occurs if any exception is thrown
     */
    public void activateAllBurdons(long plSingleResourceNumber) throws POException {
        Iterator iter = this.m_vBurdonElements.iterator();
        while (iter.hasNext()) {
            JPOInterfaceBurdonElement elem = (JPOInterfaceBurdonElement) iter.next();
            if ((plSingleResourceNumber > 0) && (plSingleResourceNumber != elem.getResID())) continue;
            JPOInterfaceResource l_res = JPOInterface.getInstance().getResource(elem.getResID(), true);
            l_res.addBurdonElement(elem);
        }
    }

    /**
     * Removes all burdon elements for the resources assigned to this task within the given timespan. We have to calculate
     * the right time range because the changed data are still in the task but not in the database.
     * 
     * @param plStart the start date of the burdons
     * @param plEnd the end date of the burdons
     * @exception POException occurs if any exception is thrown
     */
    public void deaktivateAllBurdons(long plStart, long plEnd) throws POException {
        JPOInterface inter = JPOInterface.getInstance();
        Date loOldStart = new Date(plStart * MILLISECPERDAY);
        Date loOldEnd = new Date(plEnd * MILLISECPERDAY);

        try {
            long llTaskResCount = getProcessResourceSize();

            // deactivate all burdon elements which are in the database
            JPOVisitorBurdon visitorDB = new JPOVisitorBurdonChangeState(1L, 2L);
            JPOVisitorBurdon visitorNew = new JPOVisitorBurdonDelete(3L);

            // handle the burdons of deleted process resources
            if (null != this.moDeletedProcessResources) {
                Iterator loIter = this.moDeletedProcessResources.iterator();
                while (loIter.hasNext()) {
                    JPOInterfaceResource res = inter.getResource(
                                    ((PCCProcessResource) loIter.next()).getResource_id_fk(),
                                    true);
                    executeOnBurdonElements(res, loOldStart, loOldEnd, visitorDB);
                    executeOnBurdonElements(res, loOldStart, loOldEnd, visitorNew);
                }
            }

            // deactivate all new burdon elements
            int j = 0;
            // Each pass removes index j and leaves j at 0, so the loop empties the vector front to
            // back.
            while ((this.m_vBurdonElements != null) && (j < this.m_vBurdonElements.size())) {
                JPOInterfaceBurdonElement elem = (JPOInterfaceBurdonElement) this.m_vBurdonElements
                                .get(j);
                JPOInterfaceResource res = inter.getResource(elem.getResID(), true);
                res.executeOnBurdonElements(elem.getDay(), elem.getProcID(), visitorNew);
                this.m_vBurdonElements.remove(j);
                --j;
                ++j;
            }

            for (int i = 0; i < llTaskResCount; i++) {
                PCCProcessResource procRes = (PCCProcessResource) getProcessResourceAtIndex(i);
                // Temporary resources without an id carry no burdons and are skipped.
                if (procRes.getResource_id_fk() > 0) // only temporary resources have no id
                {
                    JPOInterfaceResource res = inter.getResourceFast(procRes.getResource_id_fk());
                    executeOnBurdonElements(res, loOldStart, loOldEnd, visitorDB);
                }
            }
        }
        catch (Exception ex) {
            LOG.error(ex, ex);
            throw new POUnexpectedException(84L,
                            Printf.format(JPOMessages.getString("p_com_PA_errorDeaktivieren"),
                                            String.valueOf(getID())), ex);
        }
    }

    /**
     * Create burdon elements depending of the way the resource load is calculated.
     * 
     * @param nOldStart
     *            old start date (if != -1)
     * @param nOldEnd
     *            old end date (if != -1)
     * @exception POException
     */
    protected void calcNewBurdons(long nOldStart, long nOldEnd) throws POException {
        JPOInterface inter = JPOInterface.getInstance();
        StringBuffer lstrErrorMsg = new StringBuffer();

        JPODataInterface loDB = null;
        try {
            loDB = JPOGetDBInterface.getDBInstance();
        }
        catch (Exception ex1) {
            LOG.error(ex1, ex1);
        }

        long nBurdons = getProcessResourceSize();
        // The counter counts recalculations since burdons were last read from the database. It is
        // also copied in copyContent.
        this.miCalcBurdonCounter++;
        // During a scheduling run, deactivation is skipped here. It runs only for an isolated
        // recalculation.
        if (!isSchedulingInProgress()) {
            deaktivateAllBurdons(nOldStart, nOldEnd);
        }

        long lnEndDay = getEndWorkday();
        long lnStartDay = getStartWorkday();

        // Get the appropriate TI data
        POTIStructure loTIData = null;
        if (JPOInterface.getPropertyInstance().getResourceTI()) {

            // TI data is used only when exactly one resource is assigned. With more, a debug note
            // is logged and the plain span is used.
            if (nBurdons == 1) {
                // Get TI data for this task
                loTIData = getTIScheduleData();

                if (null != loTIData) {
                    // Get the the start and end days

                    lnStartDay = JPOInterface.getAppExt().getWorkCalendar().getWorkDay(
                                    loTIData.getStartDate().getTime().getTime()
                                                    / MILLISECPERDAY, true);

                    lnEndDay = JPOInterface.getAppExt().getWorkCalendar().getWorkDay(
                                    loTIData.getEndDate().getTime().getTime()
                                                    / MILLISECPERDAY, true);
                }
            }
            else {
                LOG.debug(Printf.format(JPOMessages.getString("i_Vorgang_s_sind"), Long.toString(getID())));
            }
        }

        int i = 0;
        while (i < nBurdons) {
            PCCProcessResource procRes = (PCCProcessResource) getProcessResourceAtIndex(i);
            if (procRes.getResource_id_fk() > 0) // only temporary resources have no id
            {
                JPOInterfaceResource res = inter.getResource(procRes.getResource_id_fk());
                // Burdons are created only when the task uses capacity. Each is added to the task
                // first, so it receives state 3 and the origin string, then given this task's id,
                // then attached to the resource.
                if (mbUseCapacity) {
                    Vector loNewBurdons = res.createBurdonEqual(getStartDate(), getEndDate(), loTIData, 
                                procRes.getDemand(), lstrErrorMsg, ((JPOInterfaceProcess)this).getPrecisionPlanning(), procRes.getDispatchUseQuantity());
                    
                    if (loNewBurdons != null) {
                        Iterator loIter = loNewBurdons.iterator();
                        while (loIter.hasNext()) {
                            JPOInterfaceBurdonElement loOneBurdon = 
                                (JPOInterfaceBurdonElement)loIter.next();

                            addBurdonElement(loOneBurdon);

                            setBurdonProperties(loOneBurdon);
                            res.addBurdonElement(loOneBurdon);
                        }
                    }
                }                
            }
            i++;
        }

        // Print Error Message and throw Exception
        if (lstrErrorMsg.length() > 0) {
            POException loPOEx = new POExpectedException(31L,
                            lstrErrorMsg.toString());
            LOG.error(null, loPOEx);
            throw loPOEx;
        }
    }

    /**
     * Dispatches a task resource by availability; not supported here.
     */
    protected Collection dispatchAvailability(PCCProcessResource poOneTaskRes, POScheduleParameter poParams, long plNewDate, Date plBeginTemp, Date plEndTemp) throws POException {
        throw new UnsupportedOperationException("Method dispatchAvailability not yet implemented!");
    }
    
    /**
     * Set the properties of the burdon element for database and controling.
     * 
     * @param po_bu
     *            burdon element
     */
    public void setBurdonProperties(JPOInterfaceBurdonElement po_bu) {
        po_bu.setProcID(getID());
    }

    protected void move_updateFlags() {
    }

    /**
     * Recalculates the burdon elements of the task.
     * 
     * @param plStartTime old start date (if != -1)
     * @param plEndTime old end date (if != -1)
     */
    public void updateBurdons(long plStartTime, long plEndTime) throws POException {
        // The millisecond times are converted to whole days before deactivating burdons in that
        // day range.
        calcNewBurdons(plStartTime / MILLISECPERDAY,
                        plEndTime / MILLISECPERDAY);
    }

    /**
     * Formats the given milliseconds as a short date string.
     * 
     * @param plMillis the milliseconds
     * @return the converted milliseconds as readable date string
     */
    protected String dayToDateString(long plMillis) {
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        Date d = new Date(plMillis);

        return df.format(d);
    }

    /**
     * Return the orignal start date of the process in days.
     * 
     * @return long original date
     */
    public long getStartDateOld() {
        return this.m_startTimeOld;
    }

    /**
     * Returns the original end date of the process in days.
     * 
     * @return long original date
     */
    public long getEndDateOld() {
        return this.m_endTimeOld;
    }

    /**
     * Saves the current start and end date as the old start and end day.
     */
    public void backupTimeRange() {
        // The backups are stored in days, not milliseconds, despite the field names.
        this.m_startTimeOld = getStartDate() / MILLISECPERDAY;
        this.m_endTimeOld = getEndDate() / MILLISECPERDAY;
    }

    /**
     * Initialize a new object.
     * 
     * @param poNewProcParent new parent process
     * @param pnNewProcSortNr new position of the object
     * @param poNewProcProject project in which the object is located
     * @return boolean true if successful, false if error occured
     */
    public boolean initNewObject(JIPOGanttProcess poNewProcParent, int pnNewProcSortNr,
                    POProjectAdapter poNewProcProject) {
        setParentProcess(poNewProcParent);
        setSortNumber(pnNewProcSortNr);

        try {
            initNewObject();
        }
        catch (Exception ex) {
            JOCErrorHandler.addLogMessage(ex);
            return false;
        }

        poNewProcProject.addProcess(this);
        JPOInterface.getInstance().addProcess(this);

        poNewProcProject.initNewChild(this);

        return true;
    }

    /**
     * Set the default values for adding a new process.
     * 
     * @throws Exception
     */
    public void initNewObject() throws Exception {
    }

    public long getStatusVisible() {
        return -1L;
    }

  /**
   * When a new task is created this method is called. The parameterValues Hashtable holds all values entered
   * by the user.
   * 
   * @param parameterValues
   *            contains all values entered by the user
   * @return returns true if the process was changed (for setting changed flag), false otherwise
   */
    public boolean initProcessFromParameters(Hashtable parameterValues) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.GERMAN);

        boolean bChanged = false;
        long nDurationValue = Long.MIN_VALUE;
        long nDemadValue = Long.MIN_VALUE;
        int nResourceIDValue = 0;
        double dIntensityValue = Double.MIN_VALUE;

        Hashtable groups = (Hashtable) JPOInterface.getInstance().getPropertyObject(
                        "prop_parameter_groups",
                        "prop_task_groups");
        Object param = groups.get(getProcessGroup());
        // read parameters
       try {
            if (param instanceof POTaskParameterGroups) {
                POTaskParameterGroups taskParam = (POTaskParameterGroups) param;

                if (taskParam.m_nDuration != 0) {
                    Object obj = parameterValues.get(taskParam.m_nDuration);

                    if (obj instanceof String) {
                        if (!obj.equals("")) //$NON-NLS-1$
                        {
                            // Duration and demand are entered in hours with a German decimal
                            // format and stored in minutes. For example, "1,5" becomes 90.
                            nDurationValue = (long) (nf.parse((String) obj).doubleValue() * 60);
                        }
                    }
                }

                if (taskParam.m_nDemand != 0) {
                    Object obj = parameterValues.get(taskParam.m_nDemand);
                    if (obj instanceof String) {
                        if (!obj.equals("")) //$NON-NLS-1$
                        {
                            nDemadValue = (long) (nf.parse((String) obj).doubleValue() * 60);
                        }
                    }
                }

                if (taskParam.m_nResource != 0) {
                    Object obj = parameterValues.get(((POTaskParameterGroups) param).m_nResource);
                    if (obj instanceof String) {
                        if (!obj.equals("")) //$NON-NLS-1$
                        {
                            // A non-numeric resource id throws here and makes the whole method
                            // return false, with nothing applied.
                            nResourceIDValue = Integer.parseInt((String) obj);
                        }
                    }
                }

                if (taskParam.m_nIntensity != 0) {
                    Object obj = parameterValues.get(((POTaskParameterGroups) param).m_nIntensity);
                    if (obj instanceof String) {
                        if (!obj.equals("")) //$NON-NLS-1$
                        {
                            dIntensityValue = nf.parse((String) obj).doubleValue();
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            String strTemp = Printf.format(
                            JPOMessages.getString("e_fehlernummer_und_meldung"), new String[] { //$NON-NLS-1$
                                            "0022", //$NON-NLS-1$
                                                            JPOMessages.getString("e_lesen_profilparameter_vorgang") }); //$NON-NLS-1$
            strTemp = Printf.format(strTemp, Long.toString(getID()));
            LOG.error(strTemp, ex);
            return false;
        }
        // set duration
        if (nDurationValue != Long.MIN_VALUE) {
            setDuration(nDurationValue);
            bChanged = true;
        }

        // create resource
        if (nResourceIDValue > 0) {
            Object obj = null;

            if (null != getProcessResources()) {
                obj = getProcessResources().get(Long.valueOf(nResourceIDValue));
            }
            if (obj instanceof PCCProcessResource) {
                PCCProcessResource procRes = (PCCProcessResource) obj;
                if (nDemadValue != Long.MIN_VALUE) {
                    procRes.setDemand(nDemadValue);
                    bChanged = true;
                }

                if (dIntensityValue != Double.MIN_VALUE) {
                    procRes.setIntensity((int) dIntensityValue);
                    bChanged = true;
                }
            }
            else {
                // A new task resource is created only when both intensity and demand were given.
                // It becomes the main resource if none exists yet.
                if ((dIntensityValue != Double.MIN_VALUE) && (nDemadValue != Long.MIN_VALUE)) {
                    PCCProcessResource procRes = new PCCProcessResource();

                    if (null == getTaskResourceMain())
                    {
                        procRes.setIstHauptressource(1);
                    }
                    procRes.setResource_id_fk(nResourceIDValue);
                    procRes.setIntensity((int) dIntensityValue);
                    procRes.setDemand(nDemadValue);
                    procRes.setProzess_id_fk(this.getID());
                    addProcessResource(procRes);
                    bChanged = true;
                }
            }
        }
        else if ((dIntensityValue != Double.MIN_VALUE) || (nDemadValue != Long.MIN_VALUE)) {
            // Without a resource id, the values go to the first task resource in hashtable order,
            // if any exists.
            Object obj = getProcessResourceAtIndex(0);

            if (obj instanceof PCCProcessResource) {
                PCCProcessResource procRes = (PCCProcessResource) obj;
                if (nDemadValue != Long.MIN_VALUE) {
                    procRes.setDemand(nDemadValue);
                    bChanged = true;
                }

                if (dIntensityValue != Double.MIN_VALUE) {
                    procRes.setIntensity((int) dIntensityValue);
                    bChanged = true;
                }
            }
        }
        return bChanged;
    }

    /**
     * @see JPOInterfaceProcess#copy()
     */
    public JPOInterfaceProcess copy() {
        JPOInterfaceProcess newProc = JPOInterface.getInstance().factoryProcess();
        newProc.setID(getID());

        copyContent(newProc);

        return newProc;
    }

    /**
     * @see JPOInterfaceProcess#copy(long)
     */
    public JPOInterfaceProcess copy(long plNewID) {
        JPOInterfaceProcess newProc = JPOInterface.getInstance().factoryProcess();
        newProc.setID(plNewID);

        copyContent(newProc);

        return newProc;
    }

    /**
     * Copy the object values to new object.
     * 
     * @param poTask
     */
    public void copyContent(JPOGanttProcess poTask) {
        super.copyContent(poTask);

        POProcessAdapter loToTask = (POProcessAdapter) poTask;
        loToTask.setProcessGroup(getProcessGroup());
        // The target gets the same burdon element objects, not copies. The TI list is copied
        // shallowly.
        loToTask.m_vBurdonElements.clear();
        loToTask.m_vBurdonElements.addAll(m_vBurdonElements);
        loToTask.miCalcBurdonCounter = miCalcBurdonCounter;

        if (null != moStartDatum) {
            loToTask.moStartDatum = (Calendar) moStartDatum.clone();
        }
        else {
            loToTask.moStartDatum = null;
        }

        if (null != moEndDatum) {
            loToTask.moEndDatum = (Calendar) moEndDatum.clone();
        }
        else {
            loToTask.moEndDatum = null;
        }

        if (null == moSollIst) {
            loToTask.moSollIst = null;
        }
        else {
            loToTask.moSollIst = new ArrayList<POTIData>(moSollIst);
        }
    }

    /** Clear all values */
    public void clear(){
    	m_DPIProcess = new DPIProcess();
    	mHProcessResources = null;
        m_dEndangerment = 0.0;
        m_startTimeOld = Long.MIN_VALUE;
        m_endTimeOld = Long.MIN_VALUE;
        m_vBurdonElements = new Vector();
        m_vOldBurdonElements = new Vector();

        moDeletedProcessResources = null;
        // The TI data is reset to a Vector, not an ArrayList. Both satisfy the List type.
        moSollIst = new Vector();

        mbFixed = false;

        super.clear();
    }

    /**
     * Removes all new and old burdons for the process.
     */
    public void removeBurdons() throws Exception {
        JPODataInterface inter = JPOGetDBInterface.getDBInstance();

        inter.deleteBurdons(new PDProcessTypeID(getID(), PDProcessTypeID.PD_PROCESSTYPE_PROCESS));

        // Mark changed because the burdons are loaded on demand
        this.setChanged(true);
    }

    /**
     * Reduces the size of the task in percent. Duration will be changed and therefore the earliest and latest dates and the
     * demand and intensity of the task resource.
     * 
     * @param pi_percentage
     *            The size reduction in percent
     * @param pl_newDuration 
     */
    public void reduceSizeProz(int pi_percentage, long pl_newDuration) {
        // The duration is scaled by percent using integer division. For example, 1000 at 75
        // becomes 750, and 999 at 50 becomes 499.
        setDuration( (getDuration() * pi_percentage) / 100);

        setEndDate(getStartDate() + pl_newDuration);

        reduceTaskResCapacity(pi_percentage);
    }

    /**
     * Reduces the task resource capacity.
     * 
     * @param pi_percentage
     *            The size reduction in percent
     */
    public void reduceTaskResCapacity(float pi_percentage) {
        Hashtable lh_res = getProcessResources();
        if (lh_res != null) {
            Iterator lo_iter = lh_res.values().iterator();
            while (lo_iter.hasNext()) {
                PCCProcessResource pr = (PCCProcessResource) lo_iter.next();
                // The cast to long happens before the division by 100, so the fractional part of
                // the product is dropped.
                pr.setPlankapazitaet( (long) (pr.getPlankapazitaet() * pi_percentage) / 100);
                pr.setSollkapazitaet( (long) (pr.getSollkapazitaet() * pi_percentage) / 100);
            }
        }
    }

    /**
     * Adds the burdonelement to the temporary burdon-list of the process, adds the Add-Flag and set origin information
     * 
     * @param poElement the burdon element
     */
    public void addBurdonElement(JPOInterfaceBurdonElement poElement) {
        // Tasks that do not use capacity never collect burdons. A null element is logged as fatal
        // and ignored.
        if (!getUseCapacity()) return;

        if (poElement == null) {
            LOG.fatal(JPOMessages.getString("e_Parameter_ung_ltig"));
            return;
        }

        // State 3 marks a new, unsaved burdon. The id -1 signals that the element has no database
        // row yet.
        poElement.setState(JPOInterfaceBurdonElement.STATE_ACTUAL_NEW);
        poElement.setID( -1);
        poElement.setOriginString(toStringOrigin());

        this.m_vBurdonElements.add(poElement);
    }

    /**
     * Get all burdons for a resource.
     * 
     * @param plResourceID id of the resource
     * @return vector of all burons
     */
    public Vector<PO2BurdonElement> getBurdonsByResource(long plResourceID) {
        Vector<PO2BurdonElement> loReturn = new Vector<PO2BurdonElement>();
        for (Iterator loIter = this.m_vBurdonElements.iterator(); loIter.hasNext();) {
            Object loObj = loIter.next();
            if (loObj instanceof PO2BurdonElement) {
                PO2BurdonElement loElm = (PO2BurdonElement) loObj;
                if (loElm.getResID() == plResourceID) {
                    loReturn.add(loElm);
                }
            }
        }
        return loReturn;
    }

    /**
     * Creates a string for the origin properties to identify the origin of the burdon.
     * 
     * @return the origin string
     */
    protected String toStringOrigin() {
        return JPOMessages.getString("e_Vorgang");
    }

    /**
     * Stores the old burdon elements to put them back later.
     */
    public void removeAllBurdonElements() {
        // The current list is moved aside rather than copied, so resetAllBurdonElements can
        // restore the same objects.
        this.m_vOldBurdonElements = this.m_vBurdonElements;
        this.m_vBurdonElements = new Vector();
    }

    /**
     * Puts back the old burdon elements.
     */
    public void resetAllBurdonElements() {
        this.m_vBurdonElements = this.m_vOldBurdonElements;
        this.m_vOldBurdonElements = new Vector();
    }

    /**
     * Creates a new burdon element for the resource of the task.
     * 
     * @param nSingleResourceNumber number of resource for single-mode
     */
    public void writeNewBurdonToRes(long nSingleResourceNumber) {
        if (getContentDecorator() != null) {
            getContentDecorator().writeNewBurdonToRes(nSingleResourceNumber);
            return;
        }

        // Do this only if burdons changed
        if (mbUseCapacity && (this.m_vBurdonElements.size() < 1)
                        && ((this.moDeletedProcessResources == null) || (this.moDeletedProcessResources.size() < 1))) return;

        try {
            // Old burdons must be made invalid in db before changing
            JPOVisitorBurdon visitor = new JPOVisitorBurdonChangeState(1L, 2L);

            // Stored burdons are invalidated first, in the range read from the database for
            // existing tasks. Only then are the stale new ones deleted and the current ones
            // re-added.
            executeVisitorOnProcRes(visitor, true, nSingleResourceNumber, true);

            // delete the added old burdons
            visitor = new JPOVisitorBurdonDelete(3L);

            Iterator burdonIter = this.m_vOldBurdonElements.iterator();
            while (burdonIter.hasNext()) {
                JPOInterfaceBurdonElement elem = 
                    (JPOInterfaceBurdonElement) burdonIter.next();

                if ((nSingleResourceNumber > 0) && (nSingleResourceNumber != elem.getResID())) continue;
                JPOInterfaceResource l_res = JPOInterface.getInstance().getResource(
                                elem.getResID());
                l_res.executeOnBurdonElements(elem.getDay(), elem.getProcID(), visitor);
            }

            // after we have written the burdons we clear the reference of the old burdons
            this.m_vOldBurdonElements.clear();

            // finally we re-activate the burdons again
            activateAllBurdons(nSingleResourceNumber);

        }
        catch (Exception ex) {
            LOG.error(ex, ex);
            JOCErrorHandler.addLogMessage(ex);
            JOCErrorHandler.showMessageDialog(null, JPOMessages.getString("e_AktualisierenBE") //$NON-NLS-1$
                            + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * When a resource is removed from a process we have to delete all BurdenElements for the deleted resource.
     * 
     * @param deletedProcessResources
     */
    public void deleteNewBurdonElementsForProcessResources(Vector deletedProcessResources) {
        Iterator iter = deletedProcessResources.iterator();
        while (iter.hasNext()) {
            PCCProcessResource procRes = (PCCProcessResource) iter.next();

            long nResID = procRes.getResource_id_fk();
            // The loop runs backwards so that removing an element does not shift the indices still
            // to be visited.
            for (int i = this.m_vBurdonElements.size() - 1; i >= 0; i--) {
                JPOInterfaceBurdonElement elem = (JPOInterfaceBurdonElement) this.m_vBurdonElements
                                .get(i);
                if (nResID == elem.getResID()) {
                    this.m_vBurdonElements.remove(i);
                }
            }
        }
    }

    /**
     * Add deleted process resources to the vector.
     * 
     * @param v
     */
    public void addDeletedProcessResources(Vector v) {
        if (this.moDeletedProcessResources == null) {
            this.moDeletedProcessResources = new Vector();
        }
        this.moDeletedProcessResources.addAll(v);
        deleteNewBurdonElementsForProcessResources(v);
    }

    /**
     * Gets the deleted process resources vector.
     * 
     * @return vector of process resources
     */
    public Vector getDeletedProcessResources() {
        return this.moDeletedProcessResources;
    }

    /**
     * Deletes the process resource vector.
     */
    public void resetDeletedProcessResources() {
        this.moDeletedProcessResources = null;
    }

    /**
     * Gets the number of burdon calculation steps since the last read of the burdon elements from the database.
     * 
     * @return int number of steps
     */
    public int getCalcBurdonCounter() {
        return this.miCalcBurdonCounter;
    }


    /**
     * Executes the visitor on the burdon elements of the task resources.
     * 
     * @param visitor visitor
     * @param bUseDB - shall the original dates be read from database?
     * @param nSingleResourceNumber number of resource for single-mode
     * @param pbUseDeletedResources boolean use deleted resources from a task
     */
    protected void executeVisitorOnProcRes(JPOVisitorBurdon visitor, boolean bUseDB, long nSingleResourceNumber, boolean pbUseDeletedResources)
                    throws Exception {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        Vector loVec = new Vector();
        
        if (getProcessResourceSize() > 0) {
            loVec.addAll(getProcessResources().keySet());
        }
        
        if (pbUseDeletedResources && getDeletedProcessResources() != null) {
            Iterator iter = getDeletedProcessResources().iterator();
            while (iter.hasNext()) {
                loVec.add(Long.valueOf(((PCCProcessResource) iter.next()).getResource_id_fk()));
            }
        }
        
        Iterator iterProcRes = loVec.iterator();
        while (iterProcRes.hasNext()) {
            long nBENr = ((Long) iterProcRes.next()).longValue();

            // A single resource number <= 0 means all resources. Otherwise only the matching
            // resource is processed. Ids <= 0 are always skipped.
            if ((nSingleResourceNumber <= 0 && nBENr > 0) || 
                (nBENr > 0 && nBENr == nSingleResourceNumber)) {
                
                if (bUseDB && !isNew()) {
                    getOriginalTimeRange(start, end);
                }
                else {
                    start.setTime(getStartDateAsDate());
                    end.setTime(getEndDateAsDate());
                }

                JPOInterface.getInstance().getResource(nBENr).executeOnBurdonElements(
                                start.getTime(), end.getTime(), getID(), visitor);
            }
        }
    }

    /**
     * Returns whether the duration of the task is calculated from its quantity.
     * 
     * @return true if the duration uses the quantity
     */
    protected boolean isDurationDynamic() {
        boolean lbTaskDynamic = false;
        
        if (this instanceof IPOTaskQuantity) {
            lbTaskDynamic = ((IPOTaskQuantity)this).getDurationUseQuantity();
        }
        
        return lbTaskDynamic;
    }

    
    public long calcDurationDynamic() throws POException {
        if (this instanceof IPOTaskQuantity) {
            IPOTaskQuantity loQuantityTask = (IPOTaskQuantity)this;
        
            if (loQuantityTask.getDurationUseQuantity()) {
                // The dynamic duration is quantity times duration per unit, rounded. For example,
                // 3.5 × 120 gives 420.
                return Math.round(loQuantityTask.getQuantity() * loQuantityTask.getQuantityDuration());
            }
            else  {
                return getDuration();
            }
        }
        
        return getDuration();
    }
    
    /**
     * Moves this task to the given date and creates its burdons.
     * @param plNewDate
     * @param pbMoveDirection
     * @param pbForceCalcBurdons
     * @param poParams
     * @throws POException
     */
    public void moveSingleTask(
                    long plNewDate, 
                    boolean pbMoveDirection,
                    boolean pbForceCalcBurdons, POScheduleParameter poParams)
                    throws POException {

        PCCProcessResource loTaskRes = null;
        POWorkCalendar loWorkCal = JPOInterface.getAppExt().getWorkCalendar();
        Vector loTaskResEQ = new Vector();
        Vector loTaskResAV = new Vector();
        long llStartDate = getStartDate();
        long llEndDate = getEndDate();
        boolean lbTaskDynamic = false;
        boolean lbAllTasksEQ = true;

        try {
            lbTaskDynamic = isDurationDynamic();

            
            // sort task resources according to dispatching rule
            Iterator loTaskResIter = getProcessResources().values().iterator();
            while (loTaskResIter.hasNext()) {
                loTaskRes = (PCCProcessResource) loTaskResIter.next();

                // Rule 2 forces equal dispatch for every resource. Rule 0 uses each resource's own
                // mode. Any other rule sends all resources to availability dispatch.
                if (((poParams.miDispatchRule == 0) &&
                     loTaskRes.isDispatchModeEqual()) ||
                    (poParams.miDispatchRule == 2)) {                    
                    loTaskResEQ.add(loTaskRes);
                }
                else {
                    loTaskResAV.add(loTaskRes);
                    lbAllTasksEQ = false;
                }
            }
            
            // A quantity-driven duration cannot be combined with availability dispatch.
            if (lbTaskDynamic && !lbAllTasksEQ) {
                throw new POExpectedException(1234L, 
                        Printf.format(JPOMessages.getString("p_com_PA_errorVorgeinlasten"), 
                                String.valueOf(getID())));
            }

            // Change data
            setChanged(true);

            // Project has to change too (work end date calculation)
            getProjectRef().setChanged(true);

            // Set start and end date
            long llOldStart = getStartDate();
            if (lbTaskDynamic) {
                setDuration(calcDurationDynamic());
                move_setStartAndEnddate(plNewDate, pbMoveDirection);
            }
            else if (lbAllTasksEQ || isSumTask()) { // a summary task keeps the span of its sub-tasks
                calcDauerIfNotSet();
                move_setStartAndEnddate(plNewDate, pbMoveDirection);
            }

            move_updateFlags();

            // Deaktivate burdens and set old as deletable
            this.miCalcBurdonCounter++;
            if (!isSchedulingInProgress()) {
                deaktivateAllBurdons(llStartDate / MILLISECPERDAY, llEndDate / MILLISECPERDAY);
            }
            if (this instanceof JPOInterfaceProcess 
                    && poParams.mbMovePrecisionPlanningTasks) {
                JPOInterfaceProcess loThisProc = ((JPOInterfaceProcess)this);
               for (JPOInterfaceProcess loOnePrecProc : loThisProc.getPricisionPlanningTasks()) {
                   // Precision planning tasks are shifted by the same delta as this task.
                   // Afterwards the parent spans from their earliest start to their latest end.
                   loOnePrecProc.moveSingleTask(loOnePrecProc.getStartDate() - (llOldStart - getStartDate()), 
                                                true, true, poParams);
               }
               // set parent start and end date
               if (loThisProc.getPricisionPlanningTasks().size() > 0) {
                   long llMin = Long.MAX_VALUE;
                   long llMax = Long.MIN_VALUE;
                   
                   for (JPOInterfaceProcess loPriProc : ((JPOInterfaceProcess)this).getPricisionPlanningTasks()) {
                       llMin = Math.min(llMin, loPriProc.getStartDate());
                       llMax = Math.max(llMax, loPriProc.getEndDate());
                   }
                   
                   setStartDate(llMin);
                   setEndDate(llMax);
               }
            }

            // A task with no resources consumes no capacity, so no burdons are created and costs
            // are not recalculated.
            if (0 == getProcessResourceSize()) {
                // Such process don't uses capacity
                return;
            }

            // Before burdons are created, update the precision planning demand
            if (this instanceof JPOInterfaceProcess
                    && ((JPOInterfaceProcess)this).getPrecisionTask()) {
                long llDuration = POPrecisionPlanning.calculateDemand((JPOInterfaceProcess) this);
                
                PCCProcessResource loProcRes = (PCCProcessResource) getTaskResourceMain();
                // The precision demand is stored ×1000 as the target capacity, the same scale
                // storePlanData uses.
                loProcRes.setSollkapazitaet(llDuration * 1000L);
            }
            
            // create burdens
            Collection loNewBurdons = new Vector(); // collects all new created burdons
            JPOInterface inter = JPOInterface.getInstance();

            // The upper and lower borders start at direction-dependent sentinels. If availability
            // dispatch finds a date, llEndTemp becomes valid.
            Date llBeginTemp = new Date(PODirectorScheduling.getDateBorderUpper(poParams.mbMoveDirectionFwd));
            Date llEndTemp = new Date(PODirectorScheduling.getDateBorderLower(poParams.mbMoveDirectionFwd));
            
            // Type=Available: dispatch by availability
            loTaskResIter = loTaskResAV.iterator();
            while (loTaskResIter.hasNext()) {
                PCCProcessResource loOneTaskRes = (PCCProcessResource) loTaskResIter.next();

                Collection loTempBurdons = dispatchAvailability(loOneTaskRes, poParams, plNewDate, llBeginTemp, llEndTemp);
                loNewBurdons.addAll(loTempBurdons);
            }
            
            if (PODirectorScheduling.isDateValid(llEndTemp.getTime()) && !isSumTask())  {
                // Move to best date found
                llBeginTemp.setTime(PODirectorScheduling.getDateUpper(plNewDate,
                                llBeginTemp.getTime(), poParams.mbMoveDirectionFwd));
                StringBuilder lstrTemp = new StringBuilder();

                if (poParams.mbMoveDirectionFwd) {
                    if (!checkDates(llBeginTemp.getTime(), llEndTemp.getTime(), lstrTemp)) {
                        throw new POExceptionProcessMove(99L, lstrTemp
                                        .toString(), this);
                    }
                }
                else {
                    // When moving backward, the borders are swapped so that checkDates still
                    // receives start and end in order.
                    if (!checkDates(llEndTemp.getTime(), llBeginTemp.getTime(), lstrTemp)) {
                        throw new POExceptionProcessMove(100L, lstrTemp
                                        .toString(), this);
                    }
                }

                PODirectorScheduling.setIndependentDate(this, llBeginTemp.getTime(),
                                poParams.mbMoveDirectionFwd);
                PODirectorScheduling.setDependentDate(this, llEndTemp.getTime(),
                                poParams.mbMoveDirectionFwd);

                // Once dispatch has fixed the dates, the duration is recalculated from the work
                // calendar.
                setDuration(JPOInterface.getAppExt().getWorkCalendar().calcDuration(
                                getStartDate(), getEndDate(), getDurationType()));
            }
            long lnEndDay = getEndWorkday();
            long lnStartDay = getStartWorkday();

            // Get the appropriate TI data
            POTIStructure loTIData = null;
            if (JPOInterface.getPropertyInstance().getResourceTI()) {
                 if (getProcessResourceSize() == 1) {
                     // Get TI data for this task
                     loTIData = getTIScheduleData();
                     if (null != loTIData) {
                         // Get the the start and end days
                         lnStartDay = loWorkCal.getWorkDay(loTIData.getStartDate().getTime().getTime()
                                         / MILLISECPERDAY, false);
                         lnEndDay = loWorkCal.getWorkDay(loTIData.getEndDate().getTime().getTime()
                                         / MILLISECPERDAY, false);
                     }
                 }
                 else {
                     LOG.debug(Printf.format(JPOMessages.getString("i_Vorgang_s_sind"), Long.toString(getID())));
                 }
             }

            // Type=Equal: create new burdens
            loTaskResIter = loTaskResEQ.iterator();
            while (loTaskResIter.hasNext()) {
                PCCProcessResource loOneTaskRes = (PCCProcessResource) loTaskResIter.next();
                StringBuffer lstrErrorMsg = new StringBuffer();
                // only create Burdons if the process has linked resources
                if (loOneTaskRes.getResource_id_fk() > 0) {
                    JPOInterfaceResource loOneRes = inter.getResource(loOneTaskRes.getResource_id_fk());
                    // ignore TemplateProjects if setting is turned off
                    if (((JPOInterface.getPropertyInstance()
                                    .get("pro_TemplateUseCapacity").getBoolValue()))
                                    || (!getProjectRef().isTemplate()))
                    {
                         if (mbUseCapacity) {
                             Collection loTempBurdons = loOneRes.createBurdonEqual(getStartDate(),
                                         getEndDate(), 
                                         loTIData, 
                                         loOneTaskRes.getDemand(), 
                                         lstrErrorMsg, 
                                         ((JPOInterfaceProcess)this).getPrecisionTask(),
                                         loOneTaskRes.getDispatchUseQuantity());
                             
                             loNewBurdons.addAll(loTempBurdons);
                         }
                     }
                }
            }            
            
            Iterator loBurdonIter = loNewBurdons.iterator();
            while (loBurdonIter.hasNext()) {
                JPOInterfaceBurdonElement loBurdon = (JPOInterfaceBurdonElement) loBurdonIter.next();
                setBurdonProperties(loBurdon);

                addBurdonElement(loBurdon);
                inter.getResource(loBurdon.getResID()).addBurdonElement(loBurdon);
            }
            
            } catch (POException ex) {
            throw new POExceptionProcessMove(24L, ex.getMessage(), this, ex);
        }
        catch (Exception ex) {
            String lstrTemp1 = JPOMessages.getString("e_Fehler_beim_Einlasten") + getID()
                            + "-" + getShortName();

            LOG.error(lstrTemp1, ex);
            throw new POExceptionProcessMove(24L, lstrTemp1, this, ex);
        }

        recalcCosts();
    }

    public long move(long pl_nNewStart, POScheduleParameter poParams) throws POException {
        PODirectorScheduling loSched = new PODirectorScheduling();

        return loSched.start(this, poParams, pl_nNewStart);
    }

    /**
     * Move the process to the given start date if possible, else put it to next possible time frame.
     *
     * The selection of start and end date is done based on the workcalendar.
     *
     * @param plDesiredDate the desired date that has to be transformed to the appropriate start or end date
     * @param pbDirectionForward if =true the desired date is the start date, otherwise it is the end date
     * @exception POException Exceptions that occur while scheduling.
     */
    protected void move_setStartAndEnddate(long plDesiredDate, boolean pbDirectionForward)
                    throws POException {

        long llNewStart, llNewEnd;
        StringBuilder ps_error = new StringBuilder();

        // keep the dates of processes with subprocesses
        if (null != getProjectRef() && getProjectRef().hasSubProcesses(getID())) {
            llNewStart = getStartDateS();
            llNewEnd = getEndDateS();
        }
        else {
            POWorkCalendar loWorkCalendar = JPOInterface.getAppExt().getWorkCalendar();
            if (pbDirectionForward) {
                llNewStart = loWorkCalendar.adjustToWorkTime(plDesiredDate, true,
                                getDurationType());
                llNewEnd = loWorkCalendar.calculateEndDate(llNewStart, getDuration(),
                                getDurationType());
            }
            else {
                llNewEnd = loWorkCalendar.adjustToWorkTime(plDesiredDate, false,
                                getDurationType());
                // A zero-length backward move nudges the end first, so the start computed from it
                // lands on a valid time.
                if (getDuration() == 0) {
                    llNewEnd = loWorkCalendar.shakeStartDate(llNewEnd);
                }
                llNewStart = loWorkCalendar.shakeStartDateBackwards(loWorkCalendar
                                .calculateStartDate(llNewEnd, getDuration(), getDurationType()));

            }
        }

        if (!checkDates(llNewStart, llNewEnd, ps_error)) {
            throw new POExceptionProcessMove(98L,
                            ps_error.toString(), this);
        }
        else {
            setStartDate(llNewStart);
            setEndDate(llNewEnd);
        }
    }

    /**
     * Calculates the length of the task from its work days if the duration is negative.
     */
    public void calcDauerIfNotSet() {
        // Durations are in minutes, and 480 minutes make one work day. Only a negative day count
        // triggers the recalculation.
        long nDauer = getDuration() / 480L;

        if (nDauer < 0) {
            nDauer = getEndWorkday() - getStartWorkday();
            // Unit 2 and type 0 are set with errors ignored, because the duration has already been
            // written.
            setDuration(nDauer * 480L);
            try {
                setDurationUnit(DURATIONUNIT_DAYS);
            }
            catch (Exception e) {
            }
            try {
                setDurationType(DURATIONTYPE_BKT);
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Extracts the minzDays out of a GanttRelation object.
     * @param po_rel relation object
     * @param pl_duration (old) duration of one process
     * @return minimum days between 2 processes
     */
    public static long getRoundedMinzDays(JPOGanttRelation po_rel, long pl_duration) {
    	long ll_minz = roundMinzDays(po_rel.getMinz());

    	if (ll_minz == 0) {	// Take in consideration the minzProz
            double ld_relMinz = po_rel.getMinz_proz();
        	// With no fixed minz, a percentage of the duration is used. For example, 50% of 960
        	// gives 50/100 × 2880 = 1440 minutes, which is one day.
        	ll_minz = roundMinzDays( ( (ld_relMinz / 100.0)	* (pl_duration * 3) ));
        }

        return ll_minz;
    }

    /**
     * Rounds the given minutes up to whole days, keeping the sign.
     * 
     * @param pd_minz double minz originally calculated in relation method 'getMinz'
     */
    private static long roundMinzDays(double pd_minz) {
        long liVorzeichen;
        long liDays;
        double ld_minz;
        int liDays2;
        double ld_frac;

        if (pd_minz == 0) {
            return 0;
        }
        else {
            // Minutes are rounded up to whole days while keeping the sign. For example, -1500
            // minutes becomes -2, and 1440 becomes 1.
            liVorzeichen = Math.round(pd_minz / Math.abs(pd_minz));

            pd_minz = Math.abs(pd_minz);
            ld_minz = pd_minz / 60;
            ld_minz /= 24;

            liDays2 = (int) ld_minz;
            ld_frac = ld_minz - liDays2;

            liDays2 += (ld_frac > 0.) ? 1 : 0;

            liDays = liDays2 * liVorzeichen;

            return liDays;
        }
    }

    /* get relative start work day number */
    public long getStartWorkday() {
        try {
            return JPOInterface.getAppExt().getWorkCalendar().getWorkDay(
                            getStartDateS() / MILLISECPERDAY, false);
        }
        catch (Exception ex) {
            LOG.error(ex, ex);
            return 0L;
        }
    }

    /* get relative end work day number */
    public long getEndWorkday() {
        try {
            long llEndDate = getEndDateS();
            
            // End dates are exclusive when they fall exactly on midnight UTC. Stepping back 1 ms
            // keeps such an end in the previous day, so an end of day 20000 at 00:00 counts as day
            // 19999.
            if (llEndDate % MILLISECPERDAY == 0) {
                llEndDate -= 1;
            }

            return JPOInterface.getAppExt().getWorkCalendar().getWorkDay(
                            llEndDate / MILLISECPERDAY, false);
        }
        catch (Exception ex) {
            LOG.error(ex, ex);
            return 0L;
        }
    }

    /**
     * If the calculated start or end date differs from the set ones.
     * 
     * @return if some date changed
     */
    public boolean hasIndirectChanged() {
        if ((getStartDate() == getStartDateS()) && (getEndDate() == getEndDateS())) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Calculates the degree of endangerment of all resources of the task.
     * 
     * @param poUnit
     *            TIME_UNIT to calculate (hours, days, weeks, ...)
     * @exception POException
     */
    public void calcEndangerment(POTimeUnit poUnit) throws POException {
        double ldEndangerment = 0.0;
        double ldTemp = 0.0;

        // Only unfinished tasks (status below 300) that use capacity are rated. Otherwise the
        // endangerment is reset to 0.
        if ((getStatus() < STATUS_COMPLETED) && (getUseCapacity())) {
            this.moEndangermentResources.clear();

            for (int i = 0; i < getProcessResourceSize(); i++) {
                PCCProcessResource loProcRes = (PCCProcessResource) getProcessResourceAtIndex(i);

                ldTemp = loProcRes.calcEndangerment(poUnit);
                if (ldTemp > 0.0) {
                    // loProcRes is endangered, add only the resource for notification
                    this.moEndangermentResources.add(JPOInterface.getInstance().getResource(
                                    loProcRes.getResource_id_fk()));
                }

                // The task's endangerment is the maximum over its resources.
                if (ldTemp > ldEndangerment) {
                    ldEndangerment = ldTemp;
                }
            }

            m_dEndangerment = ldEndangerment;
        }
        else {
            m_dEndangerment = 0.0;
        }
    }

    /**
     * Get a list of all resources clearly influenced by the process, it can be used for notification if process-resource can
     * be interested about it
     * 
     * @return vector of resources
     */
    public Vector getAffectedResources() {
        // create Set to avoid double entries
        HashSet loResources = new HashSet();
        Iterator loIter = null;

        if (null != this.mHProcessResources) {
            loIter = this.mHProcessResources.values().iterator();
            getAffectedResources(loIter, loResources);
        }
        if (null != this.moDeletedProcessResources) {
            loIter = this.moDeletedProcessResources.iterator();
            getAffectedResources(loIter, loResources);
        }

        return new Vector(loResources);
    }

    /**
     * Get the mentioned affected resources.
     * 
     * @param poProcResIter Iterator of the list to be evaluated.
     * @param poResources resulting list
     */
    private void getAffectedResources(Iterator poProcResIter, HashSet poResources) {
        JPOInterface loInterface = JPOInterface.getInstance();
        IPOScheduleProcRes loProcRes;

        while (poProcResIter.hasNext()) {
            loProcRes = (IPOScheduleProcRes) poProcResIter.next();
            JPOInterfaceResource loRes = loInterface.getResource(loProcRes.getResourceID(),
                            true);
            poResources.add(loRes);

            // add the parent resources too
            poResources.addAll(loRes.getAllParentResources());
        }
    }

    /**
     * Removes the new burdon elements and deactivates the burdon elements of the task resources.
     * 
     * @exception Exception
     */
    public void deactivateProcessResources() throws Exception {
        JPOInterface inter = JPOInterface.getInstance();

        // deactivate all new burdon elements
        JPOVisitorBurdonDelete visitorNew = new JPOVisitorBurdonDelete(3L);
        int j = 0;
        while ((this.m_vBurdonElements != null) && (j < this.m_vBurdonElements.size())) {
            JPOInterfaceBurdonElement elem = (JPOInterfaceBurdonElement) this.m_vBurdonElements
                            .get(j);
            JPOInterfaceResource tempRes = inter.getResource(elem.getResID(), true);
            tempRes.executeOnBurdonElements(elem.getDay(), elem.getProcID(), visitorNew);
            this.m_vBurdonElements.remove(j);
            --j;
            ++j;
        }

        // deactivate all burdon elements which are in the database
        long nBurdons = getProcessResourceSize();
        JPOVisitorBurdon visitorDB = new JPOVisitorBurdonChangeState(1L, 2L);

        for (int i = 0; i < nBurdons; i++) {
            PCCProcessResource procRes = (PCCProcessResource) getProcessResourceAtIndex(i);
            if (procRes.getResource_id_fk() > 0) // only temporary resources have no id
            {
                JPOInterfaceResource tempRes = inter.getResource(procRes.getResource_id_fk());
                executeOnBurdonElements(tempRes, getStartDateAsDate(), getEndDateAsDate(),
                                visitorDB);
            }
        }
    }

    /**
     * Changes the id as fk in the task resource object.
     * 
     * @param plOldResID
     *            old id
     * @param plNewResID
     *            new id
     */
    public void changeTaskRes(long plOldResID, long plNewResID) {
        // Locate old ResId
        Object loTemp = this.mHProcessResources.get(Long.valueOf(plOldResID));

        if (loTemp instanceof PCCProcessResource) {
            PCCProcessResource loOldRes = (PCCProcessResource) loTemp;

            // Check if new resource is already assigned to this task
            if (this.mHProcessResources.containsKey(Long.valueOf(plNewResID))) {
                LOG.info(plNewResID + " is already assigned");
                throw new IllegalArgumentException(plNewResID + " is already assigned");
            }

            // Create copy of old TaskRes
            PCCProcessResource loNewRes = (PCCProcessResource) loOldRes.copy();
            loNewRes.setResource_id_fk(plNewResID);

            // Remove old .. mark as deleted
            deleteProcessResource(loOldRes.getResourceID());

            Vector loVec = new Vector();
            loVec.add(loOldRes);
            addDeletedProcessResources(loVec);

            // Add new
            addProcessResource(loNewRes);
        }
    }

    /**
     * Gets the color index of the process depending on the type of the current program mode.
     * 
     * @param poType
     *            the type of the program mode (like Endangerment, Costs and so on)
     * @return the color index ranging from 0 to 100
     */
    public long getColorIndex(POEnumViewColor poType) {
        long lnColorIndex;

        if (POEnumViewColor.ENDANGERMENT.equals(poType)) {
            if (m_dEndangerment > 0.0) {
                // Any positive endangerment maps to 20..100. For example, 0.75 gives 20 + 40 = 60,
                // and 1.5 or more caps at 100.
                lnColorIndex = (long) Math.min(20 + (80 * m_dEndangerment) / 1.5, 100);
            }
            else {
                lnColorIndex = 0;
            }
            return lnColorIndex;
        }
        else if (POEnumViewColor.CPM.equals(poType)) {
        }

        return 0;
    }

    /**
     * Returns the TI schedule data. These are the data that are displayed and used for scheduling with TI data but are not
     * valid for display in TI data mode. Therefore they are called schedule data. It retrieves the relative start and end
     * workdays of the bar in the TI schedule from the progress data and also calculates the remaining burdon if a task
     * resource exists. If this method returns null then no TI schedule data can be retrieved for this task.
     * 
     * @return The TI schedule progress data for this task.
     */
    protected POTIStructure getTIScheduleData() {
        POTIStructure loTemp = null;
        Calendar loToday = JPOInterface.getActCalendar();
        long llToday = loToday.getTime().getTime() / MILLISECPERDAY;
        long llStatus = getStatus();

        loTemp = new POTIStructure();

        IPOScheduleProcRes loProcRes = null;

        if (getProcessResourceSize() == 1 && ((loProcRes = getProcessResourceAtIndex(0)) != null)) {
            // For finished tasks still ending today or later, nothing remains. The end is set to
            // yesterday, before the start of today.
            if ((llStatus >= STATUS_COMPLETED) 
                            && ((getEndDate() / MILLISECPERDAY) >= llToday)) {
                loTemp.mdCompletion = 1;
                loTemp.mlRemainingBurdon = 0;
                loTemp.moStartDate = loToday;
                loTemp.moEndDate = (Calendar) loToday.clone();
                loTemp.moEndDate.setTime(new Date((llToday - 1) * MILLISECPERDAY));
            }
            else if ((llStatus >= STATUS_RELEASED)
                            && (llStatus < STATUS_STARTED)
                            && (getStartDate() / (MILLISECPERDAY) < llToday))
                            {
                loTemp.mdCompletion = 0;
                loTemp.mlRemainingBurdon = loProcRes.getDemand();
                loTemp.moStartDate = loToday;
                loTemp.moEndDate = Calendar.getInstance();
                loTemp.moEndDate.setTime(getEndDateAsDate());
            }
            else {
                // A running task takes its remaining burdon from the feedback. On failure, a
                // dialog is shown and the remaining burdon becomes 0. Other statuses yield null.
                if ((llStatus >= STATUS_STARTED) && (llStatus < STATUS_COMPLETED)) {
                    if (!calcTIProgressData(loTemp)) {
                        // Error
                        String lstrTemp = Printf.format(JPOMessages
                                        .getString("i_Vorgang_s_Fehler_beim"), Long.toString(getID()));
                        JOCErrorHandler.showMessageDialog(
                                        JPOInterface.getInstance().getActiveFrame(), lstrTemp,
                                        JOptionPane.ERROR_MESSAGE);
                        // For error handling set remaining demand to zero
                        loTemp.mdCompletion = 0;
                        loTemp.mlRemainingBurdon = 0;
                    }
                    loTemp.moStartDate = loToday;
                    loTemp.moEndDate = Calendar.getInstance();
                    loTemp.moEndDate.setTime(getEndDateAsDate());
                }
                else {
                    loTemp = null;
                }
            }
        } else {
                LOG.debug(Printf.format(JPOMessages.getString("i_Vorgang_s_ist_nicht"), Long
                                .toString(getID())));
            return null;
        } 
        
        return loTemp;
    }

    /**
     * Returns the TI display data of this task for the given calculation type.
     * 
     * @param poCalcType
     *            the calculation type
     * @return The TI display data for this task, or null if none is available.
     */
    public POTIStructure getTIDisplayData(POTICalculationType poCalcType)
    {
        if (POTICalculationType.SUBTASKS.equals(poCalcType)) {
            Calendar loCal = Calendar.getInstance();
            POTIStructure loTemp = new POTIStructure();

            Vector loSubProcs = getProjectRef().getSubProcesses(getID());
            if (loSubProcs.size() == 0) return null;
        
            int liCompleted = 0;
            double ldCompletion = 0.0;
            for (int i = 0; i < loSubProcs.size(); i++) {
                if (((JPOGanttProcess) loSubProcs.get(i)).getStatus() >= STATUS_COMPLETED) {
                    liCompleted++;
                }
            }
            
            ldCompletion = (double) liCompleted / loSubProcs.size();
            loTemp.mdCompletion = ldCompletion;
            loCal.setTime(new Date(getStartDateS()));
            loTemp.moStartDate = (Calendar) loCal.clone();
            // The bar length is the planned span times the share of finished sub tasks.
            loCal.setTimeInMillis(loCal.getTimeInMillis() + (long) ((getEndDateS() - getStartDateS()) * ldCompletion));
            loTemp.moEndDate = loCal;
            loTemp.moBackGroundColor = GREEN;
        
            return loTemp;
        }
        else {
            POTIStructure loTemp = null;
            long llStatus = getStatus();
        
            loTemp = new POTIStructure();
            if (llStatus >= STATUS_COMPLETED) { // task is fully completed, show the real data
                loTemp.mdCompletion = 1;
                loTemp.moStartDate = getTiStartDate();
                loTemp.moEndDate = getTiEndDate();
            } else if (llStatus < STATUS_RELEASED) { // we have no data, return null
                loTemp = null;
            } else if ((llStatus >= STATUS_RELEASED)
                            && (llStatus < STATUS_COMPLETED)) { // task is running or partially completed
                if (!calcTIProgressData(loTemp)) {
                    loTemp.mdCompletion = 0.0;
                }
            
                loTemp.mbEndOpen = true;
                loTemp.moStartDate = getTiStartDate();
                if (getTiEndDate() == null) {
                    loTemp.moEndDate = Calendar.getInstance();
                    loTemp.moEndDate.setTime(getEndDateAsDate());
                } else {
                    loTemp.moEndDate = (Calendar) getTiEndDate().clone();
                }
            }
        
            return loTemp;
        }
    }
    
    
    /**
     * Method calculates the data for the progress feedback during a running.
     * 
     * @param poTIData
     *            What is the remaining burdon number (work amount), the completion percentage and the start date of
     *            the running work.
     * @return Is data available to work on.
     */
    protected boolean calcTIProgressData(POTIStructure poTIData) {
        if ((moSollIst == null) || (moSollIst.size() == 0)) {
            return false;
        }
        float lfTempArbeit = 0;
        for (int x = 0; x < moSollIst.size(); x++) {
            lfTempArbeit += (moSollIst.get(x)).getWorkingTime();

        }
        // An explicit completion in the last feedback entry takes precedence over the ratio of
        // worked time to demand or duration.
        if ((moSollIst.get(moSollIst.size() - 1)).getCompletion() > 0) {
            poTIData.mdCompletion = (moSollIst.get(moSollIst.size() - 1)).getCompletion();
        }
        else {
            if (this.getProcessResourceSize() > 0) {
                poTIData.mdCompletion = lfTempArbeit / this.getTotalResourceDemand();
            }
            else {
                poTIData.mdCompletion = lfTempArbeit / this.getDuration();
            }
        }

        if (this.getProcessResourceSize() > 0) {
            poTIData.mlRemainingBurdon = Math.round(this.getTotalResourceDemand()
                            - lfTempArbeit);
        }

        return true;
    }

    /**
     * Returns the total resource demand for a process (sum of all demands of the assigned resources).
     * 
     * @return The total resource demand for a process.
     */
    public long getTotalResourceDemand() {
        
        return this.getProcessResources().values().stream().mapToLong(PCCProcessResource::getDemand).sum();
    }

    /**
     * Sets the actual begin of the task in the real world. The object will be cloned internally.
     * 
     * @param poStartDatum The new actual start date.
     */
    public void setTiStartDate(Calendar poStartDatum) {
        if (null != poStartDatum) {
            moStartDatum = (Calendar) poStartDatum.clone(); // Clone it, we don't want to keep the reference
        }
        else {
            moStartDatum = null;
        }
    }
    
    /**
     * Sets the actual begin of the task in the real world. The object will be cloned internally. Note: Additionally looks
     * for changes of the status. See <link>{@link POProcessAdapter#changeStatusSetDepends(long)}</link>
     * 
     * @param poStartDate The new actual start date.
     * @param pbCalcDependencies if dependencies should be calculated.
     */
    public void setTiStartDate(Calendar poStartDate, boolean pbCalcDependencies) {
        if (pbCalcDependencies) {
            long llStatus = getStatus();

            // Status 350 is left unchanged by actual dates. Setting a start promotes the task to
            // 200, and clearing it demotes to 100.
            if (getStatus() != STATUS_CANCELED) {
                Date loOldStart = null;
                Date loNewStart = null;

                if (getTiStartDate() != null) {
                    loOldStart = getTiStartDate().getTime();
                }
                if (poStartDate != null) {
                    loNewStart = poStartDate.getTime();
                }

                if ((loOldStart == null) && loNewStart != null) {
                    // a start date marks the task as started
                    if (llStatus < STATUS_STARTED) {
                        llStatus = STATUS_STARTED;
                    }
                }
                else if ((loOldStart != null) && (loNewStart == null)) {
                    if (llStatus >= STATUS_STARTED) {
                        llStatus = STATUS_RELEASED;
                    }
                }
            }

            // first set the value
            setTiStartDate(poStartDate);

            // then change the status to refresh Gui...
            if (llStatus != getStatus()) {
                setStatus(llStatus, true);
            }
        }
        else {
            setTiStartDate(poStartDate);
        }
    }

    /**
     * Sets the actual end of the task in the real world. The object will be cloned internally.
     * 
     * @param poEndDatum The new actual end date.
     */
    public void setTiEndDate(Calendar poEndDatum) {
        if (null != poEndDatum) {
            moEndDatum = (Calendar) poEndDatum.clone(); // Clone it, we don't want to keep the reference
        }
        else {
            moEndDatum = null;
        }
    }

    /**
     * Sets the actual end of the task in the real world. The object will be cloned internally.
     * 
     * Note: Additionally looks for changes of the status. See <link>{@link POProcessAdapter#changeStatusSetDepends(long)}</link>
     * 
     * @param poEndDate The new actual end date.
     * @param pbCalcDependencies 
     */
    public void setTiEndDate(Calendar poEndDate, boolean pbCalcDependencies) {
        if (pbCalcDependencies) {
            long llStatus = getStatus();

            if (getStatus() != STATUS_CANCELED) {
                Date loOldEnd = null;
                Date loNewEnd = null;

                if (getTiEndDate() != null) {
                    loOldEnd = getTiEndDate().getTime();
                }
                if (poEndDate != null) {
                    loNewEnd = poEndDate.getTime();
                }

                // Setting an end promotes the task to 300. Clearing it drops it back to 200.
                if ((loOldEnd == null) && loNewEnd != null) {
                    // an end date marks the task as completed
                    if (llStatus < STATUS_COMPLETED) {
                        llStatus = STATUS_COMPLETED;
                    }
                }
                else if ((loOldEnd != null) && (loNewEnd == null)) {
                    if (llStatus >= STATUS_COMPLETED) {
                        llStatus = STATUS_STARTED;
                    }
                }
            }

            // first set the value
            setTiEndDate(poEndDate);

            // then change the status to refresh Gui...
            if (llStatus != getStatus()) {
                setStatus(llStatus, true);
            }
        }
        else {
            setTiEndDate(poEndDate);
        }
    }

    /**
     * Gets the end of the task in the real world.
     * 
     * @return The actual end date.
     */
    public Calendar getTiEndDate() {
        return this.moEndDatum;
    }

    /**
     * Gets the start of the task in the real world.
     * 
     * @return The actual start date.
     */
    public Calendar getTiStartDate() {
        return this.moStartDatum;
    }
    
    /**
     * Changes the status of all dependant processes to fit to the status of this one.
     * 
     * @param plNewStatus The new status of this process
     */
    protected void changeStatusSetDepends(long plNewStatus) {
        super.changeStatusSetDepends(plNewStatus);
    }

    protected void storePlanData() {
        super.storePlanData();

        // set the plan capacity from the demand
        Iterator loTaskResIter = getProcessResources().values().iterator();
        while (loTaskResIter.hasNext()) {
            PCCProcessResource loRes = (PCCProcessResource) loTaskResIter.next();
            // The plan capacity is the demand scaled ×1000.
            loRes.setPlankapazitaet(loRes.getDemand() * 1000L);
        }
    }

    protected void clearPlanData() {
        super.clearPlanData();
        // set the plan capacity to zero
        Iterator loTaskResIter = getProcessResources().values().iterator();
        while (loTaskResIter.hasNext()) {
            PCCProcessResource loRes = (PCCProcessResource) loTaskResIter.next();
            loRes.setPlankapazitaet(0L);
        }
    }

    public boolean isFixed() {
        return this.mbFixed;
    }

    protected Collection processLinkImplications(long plNewStatus) {
        long llOldStatus = getStatus();

        Collection loChangedProcs = new Vector();// Collects all processes wich status
        // is changed because of dependency

        if (null == getLinkProjectRef()) {
            // There are no links to other projects
            LOG.debug(Printf.format(JPOMessages.getString("p_com_PA_keinLinkProjekt"), Long
                            .toString(getID())));
            return loChangedProcs;
        }

        if (plNewStatus == STATUS_CANCELED) {
            // None functionality
            return loChangedProcs;
        }

        Vector loPredRels = getLinkProjectRef().getLinksForRelatedProcessesBeforeProcess(getID());
        Vector loSuccRels = getLinkProjectRef().getLinksForRelatedProcessesBehindProcess(getID());

        // Temporary change status of this process
        setStatus(plNewStatus);

        // If this process gets started, all linked predecessors are set finished
        if ((llOldStatus >= STATUS_RELEASED) && (llOldStatus < STATUS_STARTED)
                        && (plNewStatus >= STATUS_STARTED)) {
            Iterator loPredIter = loPredRels.iterator();
            while (loPredIter.hasNext()) {
                Object loTemp = loPredIter.next();
                if (loTemp instanceof JPOInterfaceRelation) {
                    JPOInterfaceRelation loRel = (JPOInterfaceRelation) loTemp;

                    if (loRel.getImplication().isBackwardActive()
                                    && (loRel.getPredObject() instanceof POProcessAdapter)) {
                        if ((loRel.getSuccObject() instanceof IPOTIProcess)
                                        && (((IPOTIProcess) loRel.getSuccObject()).getTiStartDate() != null)) {
                            loChangedProcs
                                            .add(((POProcessAdapter) loRel.getPredObject())
                                                            .setStatusFinished(((IPOTIProcess) loRel
                                                                            .getSuccObject())
                                                                            .getTiStartDate().getTime()));
                        }
                        else {
                            loChangedProcs.add(((POProcessAdapter) loRel.getPredObject())
                                            .setStatusFinished(null));
                        }
                    }
                }
            }
        }

        // If this process gets finished, all linked successors are set started
        if (getTiEndDate() == null) {
            LOG.debug(JPOMessages.getString("p_com_PA_linkimpl"));
        }
        else {
            // A move to finished (>= 300) starts the forward-linked successors at the actual end
            // plus the offset in minutes, converted to milliseconds.
            if ((llOldStatus >= STATUS_RELEASED) && (llOldStatus < STATUS_COMPLETED)
                            && (plNewStatus >= STATUS_COMPLETED)) {

                long llEndActual = getTiEndDate().getTime().getTime();

                Iterator loSuccIter = loSuccRels.iterator();
                while (loSuccIter.hasNext()) {
                    Object loTemp = loSuccIter.next();

                    if (loTemp instanceof JPOInterfaceRelation) {
                        JPOInterfaceRelation loRel = (JPOInterfaceRelation) loTemp;
                        if (loRel.getImplication().isForwardActive()
                                        && (loRel.getSuccObject() instanceof POProcessAdapter)) {
                            POProcessAdapter loSuccProcess = (POProcessAdapter) loRel
                                            .getSuccObject();

                            loChangedProcs
                                            .add(loSuccProcess.setStatusStarted(new Date(
                                                            llEndActual
                                                                            + (long) (loRel
                                                                                            .getImplicationFwdOffset() * 60000.0))));
                        }
                    }
                }
            }
        }

        // Set back start status
        setStatus(llOldStatus);

        return loChangedProcs;
    }

    /**
     * Sets the task "STATUS finished" if it is not started or in work. Only for a relation implication. See method
     * "processLinkImplications". The start date will be set equal to the end date if the start date is not filled out.
     * 
     * @param poTIEndDate
     * @return POProcessAdapter if this task was changed and should be reflect the status
     */
    private Object setStatusFinished(Date poTIEndDate) {
        long llStatus = getStatus();
        // Only planned or running tasks (100..299) are finished. The actual start defaults to the
        // end if it is missing.
        if ((llStatus >= STATUS_RELEASED) && (llStatus < STATUS_COMPLETED)) {
            Calendar loNow;
            if (null != poTIEndDate) {
                loNow = Calendar.getInstance();
                loNow.setTime(poTIEndDate);
            }
            else {
                loNow = JPOInterface.getActCalendar();
            }
            setTiEndDate(loNow);
            setStatus(STATUS_COMPLETED, true);

            if (getTiStartDate() == null) {
                setTiStartDate(loNow);
            }

            setChanged(true);
            return this;
        }
        return null;
    }

    /**
     * Sets the task to "STATUS started" at a given date if it is not started yet. Only for a relation implication. See
     * method "processLinkImplications".
     * 
     * @param poStartActual the date
     * @return POProcessAdapter if this task was changed and should be reflect the status
     */
    private Object setStatusStarted(Date poStartActual) {
        long llStatus = getStatus();
        // Only planned tasks (100..199) are started.
        if ((llStatus >= STATUS_RELEASED) && (llStatus < STATUS_STARTED)) {
            Calendar loDate = Calendar.getInstance();
            loDate.setTime(poStartActual);

            setTiStartDate(loDate);
            setStatus(STATUS_STARTED, true);
            setChanged(true);
            return this;
        }
        return null;
    }

    /**
     * Method executes a visitor on the sub processes, the precision planning tasks and this process.
     * 
     * @param visitor visitor visitor
     * @exception java.lang.Exception
     */
    public void executeVisitorOnProcs(JOCVisitor visitor) throws Exception {
        Vector loSubTasks = this.m_nProject.getSubProcessesRecursive(getID());
        Iterator iter = loSubTasks.iterator();
        while (iter.hasNext()) {
            JPOGanttProcess proc = (JPOGanttProcess) iter.next();
            visitor.executeAction(proc);
        }

        if (this instanceof JPOInterfaceProcess) {
            JPOInterfaceProcess loInterProc = (JPOInterfaceProcess) this;
            for (JPOInterfaceProcess loOnePPProc : loInterProc.getPricisionPlanningTasks()) {
                visitor.executeAction(loOnePPProc);
            }
        }

        // the task itself is visited too
        visitor.executeAction(this);
    }

    /* returns the sub processes of this process */
    public Collection getChildren() {
        if (null == getProjectRef()) {
            return new ArrayList();
        }

        Collection loRet = getProjectRef().getSubProcesses(getID());

        if (loRet == null) {
            loRet = new ArrayList();
        }

        return loRet;
    }

    public void setEndDateActual(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        setTiEndDate(c);
    }

    /**
     * Calculates the degree of completion of the process depending on its degree of completion type and
     * stores it.
     *
     * @return the current degree of completion of the process, between 0 and 1
     */
    public double calculateDegreeOfCompletion() {
    	double completion = super.calculateDegreeOfCompletion();
        
        if (this.moDegreeOfCompletionType.equals(PODegreeOfCompletionType.DEMAND)) {
           	POTIStructure loTIData = getTIDisplayData(POTICalculationType.TI_FEEDBACK);

           	long totalResourceDemand = getTotalResourceDemand();
           	if (totalResourceDemand > 0 && null != loTIData) {
	        	
        	   	// remaining / total demand = degree of completion
    			BigDecimal tempComp = new BigDecimal(1.0 - (double) getTIDisplayData(POTICalculationType.TI_FEEDBACK).mlRemainingBurdon
    					/ (double) totalResourceDemand);
    			
                // setScale returns a new value and its result is dropped, so no rounding takes
                // effect.
                tempComp.setScale(2, BigDecimal.ROUND_UP);
                completion = tempComp.floatValue();
    		}
        }
        else if (this.moDegreeOfCompletionType.equals(PODegreeOfCompletionType.QUANTITY)) {
            
            if (this instanceof IPOTaskQuantity) {
                IPOTaskQuantity loQ = (IPOTaskQuantity)this;
                
                if (loQ.getQuantity() == 0 ||
                    moSollIst == null ||
                    moSollIst.isEmpty()) {
                    completion = 0.;
                }
                else {
                    float lfAmount = 0;
                    
                    for (int i = 0; i < moSollIst.size(); i++) {
                        lfAmount = lfAmount + (moSollIst.get(i)).getAmount();
                    }

                    completion = lfAmount / loQ.getQuantity(); 
                }
            }
        }
        
		// The result is clamped to 0..1 before it is stored.
		completion = Math.max(0.0, Math.min(1.0, completion));
	    setDegreeOfCompletion(completion, true);

		return completion;
    }

    /**
     * Method checks if the process has a main resource.
     * 
     * @return true if a main resource is assigned
     */
    public boolean hasMainResource() {
        Iterator loIter = getProcessResources().values().iterator();
        PCCProcessResource loProcRes = null;
        while (loIter.hasNext()) {
            loProcRes = (PCCProcessResource) loIter.next();
            if (loProcRes.isMainResource()) return true;
        }

        return false;
    }

    /**
     * indicates if the process is read only or writable.
     * 
     * @return boolean true -> is read only
     */
    public boolean isReadOnly() {
        return m_bReadOnly;
    }

    public boolean isMoveOfStartetProcessAllowed() {
        return mbMoveStartetProcAllowed;
    }

    public void setMoveOfStartetProcAllowed(boolean pbMoveAllowed) {
        mbMoveStartetProcAllowed = pbMoveAllowed;
    }

    /**
     * Recalculates the costs of the task resources.
     */
    public void recalcCosts() {
        float costs = 0;

        Iterator loIt = getProcessResources().keySet().iterator();
        while (loIt.hasNext()) {
            Object x = loIt.next();
            if (getProcessResources().get(x) instanceof PCCProcessResource) {
                PCCProcessResource loProcRes = getProcessResources().get(x);
                try {
                    // Demand minutes become whole hours by integer division. For example, 90
                    // becomes 1.
                    long demand = loProcRes.getDemand() / 60; // hours from the demand

                    // Each resource receives its own share of the costs. A missing wage rate
                    // counts as 0.
                    costs = (float) (demand
                                    * (Double) ObjectUtils.defaultIfNull(JPOInterface.getInstance()
                                                    .getResource(loProcRes.getResource_id_fk())
                                                    .getPropertyObject("hourly_wage_rate"), 0D));
                    loProcRes.setCosts(costs);
                }
                catch (Exception e1) {
                    LOG.error(e1, e1);
                }
            }
        }
    }

    public String getLabel() {
        return null;
    }

    public long getAllBurdons() {
        return getProcessResources().values().stream().mapToLong(PCCProcessResource::getDemand).sum();
    }

	public boolean isCritical() {
		return isCritical;
	}

	public void setCritical(boolean critical) {
		this.isCritical = critical;
	}
	
	/**
	 * Returns the work days of the process, rounded up to whole days.
	 * @return workdays, 0 on error
	 */
	public double getDemandDaysInt() {
		double ldWorkDays = 0;

        try {
			// Duration type 0 is measured with mode 2, any other type with mode 1. The result is
			// rounded up to whole days.
			if (this.getDurationType() == DURATIONTYPE_BKT) {
				ldWorkDays = JPOInterface.getAppExt().getWorkCalendar().calcDuration(this.getStartDate(), this.getEndDate(), 
						2, 2);
			} else {
				ldWorkDays = JPOInterface.getAppExt().getWorkCalendar().calcDuration(this.getStartDate(), this.getEndDate(), 
						1, 2);
			}
			
			return Math.ceil(ldWorkDays);
		} catch (POExcWorkCalendarExceeded e) {
			LOG.error(e, e);
		}
		
		return 0;
	}

}

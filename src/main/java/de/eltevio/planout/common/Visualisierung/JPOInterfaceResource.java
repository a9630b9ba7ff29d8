/*
 * Abstract base for planning resources. It keeps a per-instance cache of capacities and burdons
 * indexed by day, fills that cache lazily in day ranges for every resource in the resource tree at
 * once, and builds capacity entries for a resource diagram. Day numbers are epoch milliseconds
 * divided by MILLISECPERDAY, and burdon and capacity figures are treated as minutes. Burdons load
 * in two passes: each resource first receives its database burdons, then sub-resource totals are
 * added on top. The same cache feeds the availability search and the burdon distribution, which
 * turn a demand into burdon elements per day, and the diagram code, which can merge days into
 * weeks, months, quarters or years.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCTree;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.Listeners.POResourcePopup;
import de.eltevio.planout.common.Visualisierung.djt.JPODjtTimeLine;
import de.eltevio.planout.common.dataObject.IPOCharacteristicOwner;
import de.eltevio.planout.common.dataObject.IPOCommonDataProps;
import de.eltevio.planout.common.dataObject.IPOHasExternalFields;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.common.dataObject.POTIStructure;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.exception.POExcSchedule;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.gui.POInfoDialogInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.POCapacityCalculatorClient;
import de.eltevio.planout.common.util.POResourceByNameSorter;
import de.eltevio.planout.common.util.POTimeUnit;
import de.eltevio.planout.common.visitor.JPOVisitorBurdon;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.python.dataObjects.PyResource;
import de.eltevio.planout.python.interfaces.PyDataObject;
import de.eltevio.server.resourcemanager.IPOCapacityManager;

import java.awt.Color;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Category;

public abstract class JPOInterfaceResource extends JPOInterfaceObject implements IPOCommonDataProps, Cloneable,
    POInfoDialogInterface, OCComboBoxElement, Serializable, IPOHasExternalFields {

    /**
     * Work calendar key that the availability search passes to getDayObject to look up the working
     * intervals of a day. It starts at the application-wide default.
     */
    private long mlCalendarFK = JPOInterface.DEFAULT_CALENDAR;

    private static IPOCapacityManager moCapacityDelegate = null;

    /**
     * Shared by all resources. factoryCapacityEntry takes relative and absolute entries from this
     * pool, while table-view entries are constructed directly.
     */
    protected static JPODjtCapacityEntryPool entityPool = new JPODjtCapacityEntryPool();

    private static Category LOG = OCLogCategory.getInstance(JPOInterfaceResource.class);

    /**
     * Backs get/setDefaultCapacity. Visualize divides it by 3,600,000 to show hours, so it holds
     * milliseconds; for example 28,800,000 is shown as 8.
     */
    private double mdShiftTime = 0;

    /**
     * 0 means no parent. The ancestor walks stop at the first ID that is not greater than 0.
     */
    private long mlParentID = 0L;

    /**
     * User ID that evaluatePermissions grants full rights to.
     */
    protected long mlResponsible;

    /**
     * Short name. It is also the text returned by toString and getName, the sort key of compareTo,
     * and part of the diagram key built in Visualize.
     */
    private String mstrBezeichnung = "";

    public String mstrSortingNumber = "";

    public Color moUserColor;

    /**
     * Multiplier for the minutes that precision planning produces in createBurdonEqual. It starts
     * at 0.0, so until it is set every precision-planned day gets a burdon of 0.
     */
    private double moFineplEfficiency;

    private Date modEntry;

    private Date modSeparation;

    private boolean mbActive = true;

    /**
     * Shared formatter for diagram labels and columns, limited to one fraction digit; for example
     * 7.46 becomes 7.5 and 8.0 becomes 8.
     */
    static NumberFormat moNumberFormat = new DecimalFormat();

    static {
        moNumberFormat.setMaximumFractionDigits(1);
    }

    /**
     * Per-instance cache of burdon days, capacity days and their loaded ranges. Every access in
     * this class goes through getCapNBurTransivator.
     */
    protected CapAndBurdonTransivator moCAndB = new CapAndBurdonTransivator();

    /**
     * Scales the day capacity in getBurdonPass before the remaining capacity is computed. The
     * default of 1 leaves the capacity unchanged.
     */
    private double m_dHierarchyFactor = 1.;

    private static final Comparator<JPOInterfaceResource> moSortResByName = new POResourceByNameSorter();

    /**
     * Used only to format the date range in the debug message of loadCapacity.
     */
    protected SimpleDateFormat moSDF = new SimpleDateFormat("dd.MM.yy");

    public static final String PROP_HOURLY_WAGE_RATE = "hourly_wage_rate";

    public static final String PROP_OVERTIME_HOURLY_WAGE_RATE = "overtime_hourly_wage_rate";

    public static final String PROP_HOLIDAY_HOURLY_WAGE_RATE = "holiday_hourly_wage_rate";

    public static final String PROP_COST_SECTION = "cost_section";

    /**
     * Property key read by getCapacityUnit and shown as the third value column in Visualize.
     */
    public static final String PROP_CAPACITY_UNIT = "capacity_unit";

    private boolean isNew = false;

    /**
     * Largest single-day capacity that loadCapacity has seen. It starts at 1 and only grows.
     */
    private long mlMaxCap = 1;

    /**
     * Largest summed capacity of a week, month, quarter or year that loadCapacity has seen. It
     * starts at 1 and only grows.
     */
    private long mlMaxAggCap = 1;

    /**
     * Number of days getCapacity adds when it has to extend the loaded capacity range by a small
     * step.
     */
    protected static int miLoadCapRange = 10;

    /**
     * Number of days getBurdons reads beyond the requested day when that day lies outside the
     * loaded burdon range.
     */
    protected static int miBurdonRange = 50;

    protected long mnID = 0;

    protected String mstrIDNo = "";

    protected String mstrLongName = "";

    protected String mstrUserComment = "";

    protected String mstrResourceType;

    protected double mdEndangermentWeighting = 1.0D;

    protected double mdLoadMax = 1.0D;

    protected float mdNumberWorkingUnits = 1;

    /**
     * Multiplies the day capacity in the availability search.
     */
    protected double mdEfficiency = 1;

    /**
     * Stays -1 until a company is assigned.
     */
    private long mlCompanyFK = -1;

    private String mstrMailsTO;

    private String mstrMailsCC;

    private String mstrExternalID;

    private String moExternalTimeStamp;

    /**
     * consturctor
     */
    protected JPOInterfaceResource() {
        super();
        // initObject is overridable and runs here, before any subclass field initializers, so an
        // override must not depend on subclass fields.
        initObject();
    }

    /**
     * @see de.eltevio.planout.common.dataObject.IPOHasExternalFields#getExternalID()
     */
    @Override
    public String getExternalID() {
        return mstrExternalID;
    }

    /**
     * @see de.eltevio.planout.common.dataObject.IPOHasExternalFields#setExternalID(String)
     */
    @Override
    public void setExternalID(String pstrExtID) {
        this.mstrExternalID = pstrExtID;
    }

    @Override
    public void setExternalTimeStamp(String poDate) {
        moExternalTimeStamp = poDate;
    }

    @Override
    public String getExternalTimeStamp() {
        return moExternalTimeStamp;
    }

    /**
     * sets the date, when the employee starts working
     * 
     * @param pdEntry - the date
     */
    public void setDateOfEntry(Date pdEntry) {
        this.modEntry = pdEntry;
    }

    /**
     * returns the date, when the employee starts working
     * 
     * @return Date - the date
     */
    public Date getDateOfEntry() {
        return this.modEntry;
    }

    /**
     * sets the date, when the employee leaves work
     * 
     * @param pdSeparation - the date
     */
    public void setDateOfSeparation(Date pdSeparation) {
        this.modSeparation = pdSeparation;
    }

    /**
     * returns the date, when the employee leaves work
     * 
     * @return Date - the date
     */
    public Date getDateOfSeparation() {
        return this.modSeparation;
    }

    /**
     * sets if the employee is active
     * 
     * @param pbActive - active or not
     */
    public void setActive(boolean pbActive) {
        this.mbActive = pbActive;
    }

    /**
     * returns if the employee is active
     * 
     * @return boolean - active or not
     */
    public boolean isActive() {
        return this.mbActive;
    }

    protected void initObject() {
        // Seeds the creation, update-by and free-field properties so they exist from construction
        // on. CREATEDON gets the time of construction; UPDATEDON is not seeded.
        setProperty("CREATEDBY", "");
        setProperty("CREATEDON", new Date());
        setProperty("FREE1_CAT", "");
        setProperty("FREE2_CAT", "");
        setProperty("FREE3_CAT", "");
        setProperty("FREE4_CAT", "");
        setProperty("FREE5_CAT", "");
        setProperty("FREE1", "");
        setProperty("FREE2", "");
        setProperty("FREE3", "");
        setProperty("FREE4", "");
        setProperty("FREE5", "");
        setProperty("UPDATEDBY", "");
    }

    /**
     * return short name
     * 
     * @return
     */
    public String getShortNameTextDempendOnPermission() {
        // An unreadable resource shows a localised placeholder instead of its name.
        if (!isReadable()) {
            return JPOMessages.getString("JPOInterfaceResource.norightslable");
        } else {
            return getShortName();
        }
    }

    /**
     * returns the unique identifier of the object
     * 
     * @return long - the id
     */
    @Override
    public long getID() {
        return mnID;
    }

    /**
     * sets the unique identifier of the object
     * 
     * @param pnID - the id
     */
    @Override
    public void setID(long pnID) {
        mnID = pnID;
    }

    /**
     * @return the id of a company
     */
    public long getCompanyFK() {
        return mlCompanyFK;
    }

    /**
     * set the id of the company @param the id of a company
     */
    public void setCompanyFK(long plFK) {
        mlCompanyFK = plFK;
    }

    public String getAnnotationText() {
        // Builds one label-and-value line per attribute. The long name, ID number, dates and
        // comment lines appear only when the value is not null.
        StringBuffer buff = new StringBuffer();
        buff.append(JPOMessages.getString("JPOInterfaceResource.shortname") + getShortName() + "\n");
        if (null != getLongName()) {
            buff.append(JPOMessages.getString("JPOInterfaceResource.longname") + getLongName() + "\n");
        }
        if (null != getIDNo()) {
            buff.append(JPOMessages.getString("JPOInterfaceResource.idno") + getIDNo() + "\n");
        }
        buff.append(JPOMessages.getString("JPOInterfaceResource.active")
            + (isActive() ? JPOMessages.getString("JPOInterfaceResource.yes") : JPOMessages.getString("JPOInterfaceResource.no")) + "\n");
        if (null != getDateOfEntry()) {
            // The date format is read from the ini map only when an entry date exists. The
            // separation line below uses the GUI format without that call.
            JPOInterface.getInstance().readIniMap("gui_date_format");
            buff.append(JPOMessages.getString("JPOInterfaceResource.dateofentry") + OCDateInputField.getGUIFormat().format(getDateOfEntry()) + "\n");
        }
        if (null != getDateOfSeparation()) {
            buff.append(JPOMessages.getString("JPOInterfaceResource.dateofseparation") + OCDateInputField.getGUIFormat().format(getDateOfSeparation())
                + "\n");
        }
        if (this instanceof PO2Resource) {
            PO2Resource loRes = (PO2Resource) this;
            // For a PO2Resource, the STANDARD capacity type shows one default capacity divided by
            // 3,600,000 to give hours. Any other type lists the seven weekday capacities as
            // stored.
            if (loRes.getCapType().equals(PO2Resource.POTypeCapCalc.STANDARD)) {
                buff.append(JPOMessages.getString("JPOInterfaceResource.defaultcapacity") + (loRes.getDefaultCapacity() / (1000 * 60 * 60)) + "\n");
            } else {
                buff.append(JPOMessages.getString("JPOInterfaceResource.cap_mo") + loRes.getCapMonday() + "\n");
                buff.append(JPOMessages.getString("JPOInterfaceResource.cap_tu") + loRes.getCapTuesday() + "\n");
                buff.append(JPOMessages.getString("JPOInterfaceResource.cap_we") + loRes.getCapWednesday() + "\n");
                buff.append(JPOMessages.getString("JPOInterfaceResource.cap_th") + loRes.getCapThursday() + "\n");
                buff.append(JPOMessages.getString("JPOInterfaceResource.cap_fr") + loRes.getCapFriday() + "\n");
                buff.append(JPOMessages.getString("JPOInterfaceResource.cap_sa") + loRes.getCapSaturday() + "\n");
                buff.append(JPOMessages.getString("JPOInterfaceResource.cap_su") + loRes.getCapSunday() + "\n");
            }
        }
        if (null != getUserComment()) {
            buff.append(JPOMessages.getString("JPOInterfaceResource.comment") + getUserComment() + "\n");
        }
        return buff.toString();
    }

    /**
     * sets the The user color of the object
     *
     * @param poColor - the color
     */
    public void setUserColor(Color poColor) {
        moUserColor = poColor;
    }

    /**
     * returns the The user color of the object
     *
     * @return Color - the color
     */
    public Color getUserColor() {
        return moUserColor;
    }

    public String getSortingNumber() {
        return mstrSortingNumber;
    }

    public void setSortingNumber(String pstrSortingNumber) {
        mstrSortingNumber = pstrSortingNumber;
    }

    public double getHierarchyFactor() {
        return m_dHierarchyFactor;
    }

    public void setDefaultCapacity(double pdDefaultCapacity) {
        mdShiftTime = pdDefaultCapacity;
    }

    public double getDefaultCapacity() {
        return mdShiftTime;
    }

    public void setHierarchyFactor(double dFactor) {
        m_dHierarchyFactor = dFactor;
    }

    public void setParentID(long parent_res_id) {
        // A resource given its own ID as parent gets 0 instead, so the ancestor walks in
        // getAllParentResources and addBurdonToParentRes cannot loop on it. The check uses the ID
        // set at the time of the call, so the ID has to be set first.
        if (getID() == parent_res_id) {
            this.mlParentID = 0L;
        } else {
            this.mlParentID = parent_res_id;
        }
    }

    @Override
    public long getParentID() {
        return mlParentID;
    }

    public void setShortName(String pstrShortName) {
        mstrBezeichnung = pstrShortName;
    }

    @Override
    public String getShortName() {
        return mstrBezeichnung;
    }

    public long getCalendarFK() {
        return mlCalendarFK;
    }

    public void setCalendarFK(long plFK) {
        this.mlCalendarFK = plFK;
    }

    public void setNumberWorkingUnits(float pdNoWorkingUnits) {
        mdNumberWorkingUnits = pdNoWorkingUnits;
    }

    /**
     * returns all burdons in a day
     *
     * @param nDay - the day, the burdon is requested for
     * @return JPOBurdonDay - all Burdons in a day
     * @throws POException
     * @see JPOBurdonDay
     */
    public JPOBurdonDay getBurdons(long nDay) throws POException {
        return getBurdons(nDay, true);
    }

    /**
     * returns the burdons of a day; if the day is not loaded yet, the burdons of all resources around that day are read first
     *
     * @param piDay - the day for which the Burdons are determined
     * @return JPOBurdonDay - all Burdons in a day
     */
    public JPOBurdonDay getBurdons(long piDay, boolean pbRefreshHierarchy) throws POException {
        // Sentinel values, replaced below by the range that will be read.
        long llFrom = Long.MAX_VALUE;
        long llUntil = Long.MIN_VALUE;
        Long loKey = piDay;
        // The loaded burdon range is half-open: from is inclusive, until is exclusive. A day
        // inside that range but missing from the map makes checkBurdons read every missing day of
        // the range one by one; the result can still be null if the database has nothing for that
        // day.
        if (piDay >= getCapNBurTransivator().mlBurdonLoadedFrom && piDay < getCapNBurTransivator().mlBurdonLoadedUntil) { // when loaded .
            if (!getCapNBurTransivator().mBurdons.containsKey(loKey)) // but not contained . dann
                                                                  // muss es nachgeladen werden!
                checkBurdons();
            return getCapNBurTransivator().mBurdons.get(loKey);
        } else { // when not loaded .
            if (piDay >= getCapNBurTransivator().mlBurdonLoadedFrom && piDay < getCapNBurTransivator().mlBurdonLoadedUntil)
                return getCapNBurTransivator().mBurdons.get(loKey);

            // Reading to the left runs from 50 days before the day up to the current loaded start,
            // or up to 50 days after the day when nothing is loaded yet. With nothing loaded, day
            // 1000 reads [950, 1050); with [1000, 1100) loaded, day 990 reads [940, 1000).
            if (piDay < getCapNBurTransivator().mlBurdonLoadedFrom) {
                llFrom = piDay - miBurdonRange;
                if (getCapNBurTransivator().mlBurdonLoadedFrom == Long.MAX_VALUE)
                    llUntil = piDay + miBurdonRange;
                else
                    llUntil = getCapNBurTransivator().mlBurdonLoadedFrom;
            } else if (piDay < getCapNBurTransivator().mlBurdonLoadedUntil) {
                String lstrTemp = Printf.format(JPOMessages.getString("p_po2_res_readerrorBel"), new String[] { Long.toString(getID()), new Date(
                    piDay).toString() });

                LOG.fatal(lstrTemp);
                throw new RuntimeException(lstrTemp);
            } else {
                // Reading to the right starts at the current loaded end, or at 50 days before the
                // day when nothing is loaded, and runs to 50 days after the day. With [1000, 1100)
                // loaded, day 1200 reads [1100, 1250).
                if (getCapNBurTransivator().mlBurdonLoadedUntil == Long.MIN_VALUE)
                    llFrom = piDay - miBurdonRange;
                else
                    llFrom = getCapNBurTransivator().mlBurdonLoadedUntil;
                llUntil = piDay + miBurdonRange;
            }
        }

        POWorkCalendar loCal = JPOInterface.getAppExt().getWorkCalendar();
        // Both bounds are converted to milliseconds, passed through the work calendar's
        // adjustToWorkCalendar, and converted back to day numbers by integer division.
        llFrom = loCal.adjustToWorkCalendar(llFrom * MILLISECPERDAY) / MILLISECPERDAY;
        llUntil = loCal.adjustToWorkCalendar(llUntil * MILLISECPERDAY) / MILLISECPERDAY;

        // This reads burdons for every resource, not only this one. Failures are only logged, so
        // the lookup below returns null when the day is still not cached.
        try {
            readAllBurdons(llFrom, llUntil);
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
        return getCapNBurTransivator().mBurdons.get(loKey);
    }

    /**
     * Reads the burdons of all resources for the days <code>[plFrom, plUntil[</code> and adds the burdons of the sub resources.
     *
     * @param plFrom The first day to read. Inklusiv
     * @param plUntil The first day after the range to read. Exklusive
     */
    private static void readAllBurdons(long plFrom, long plUntil) {
        // The day count passed to addDBBurdons is at least 1, so an empty or reversed range still
        // creates the start day.
        int nNumDays = (int) (plUntil - plFrom);
        if (nNumDays < 1)
            nNumDays = 1;
        JPOInterface loInterface = JPOInterface.getInstance();
        try {
            OCTree moResTree = loInterface.getResourceTree();
            // Without a loaded resource tree nothing is read and no loaded range changes.
            if (null == moResTree) {
                LOG.info(JPOMessages.getString("p_po2_res_kapNichtGeladen"));
                return;
            }

            // One call returns the burdons of all resources for the range, keyed by resource ID.
            Map loAllBurdons = JPOInterface.getInstance().getBeanAccess().getBurdonManager().readAllBurdons(plFrom, plUntil);

            // Pairs each resource with the days it newly filled, for use in the second pass.
            class UpdateWrapper {
                JPOInterfaceResource resource;

                Map newBurdons;

                UpdateWrapper(JPOInterfaceResource resource, Map newBurdons) {
                    this.resource = resource;
                    this.newBurdons = newBurdons;
                }
            }
            List<UpdateWrapper> updateWrappers = new ArrayList<>();
            // First pass: each resource widens its loaded range and gets its database burdons
            // attached to the days it had not yet filled. A resource with no entry in the map
            // still gets empty days for the range.
            Iterator iterator = moResTree.getChildsReverseOrder(null).iterator();
            while (iterator.hasNext()) {
                Object res = iterator.next();
                JPOInterfaceResource resource = (JPOInterfaceResource) res;
                Collection newBurdons = (Collection) loAllBurdons.get(resource.getID());
                resource.updateBurdonLoaded(plFrom, plUntil);
                Map loNewList = resource.addDBBurdons(plFrom, nNumDays, newBurdons);
                updateWrappers.add(new UpdateWrapper(resource, loNewList));
            }

            // Second pass, run only after every resource has its database burdons: sub-resource
            // totals are added to the newly filled days. A failure for one resource is logged and
            // the other resources continue.
            updateWrappers.forEach(updateWrapper -> {
                try {
                    updateWrapper.resource.updateBurdonPass(updateWrapper.newBurdons, true);
                } catch (POException e) {
                    LOG.error(e.getMessage(), e);
                }
            });

        } catch (Exception ex) {
            // Any other failure is logged and shown in a dialog that names the first day of the
            // range. Resources processed before the failure keep their widened ranges.
            DateFormat dateForm = DateFormat.getDateInstance();
            String lstrTemp = JPOMessages.getString("p_po2_res_unguelBelDaten") + dateForm.format(new Date(plFrom * MILLISECPERDAY));
            LOG.error(lstrTemp, ex);
            JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOCErrorHandler.ERROR_MESSAGE);
        }
    }

    /**
     * Adds the burdons of the sub resources to the given burdon days.
     */
    protected void updateBurdonPass(Map poNewList, boolean pbRefreshHierarchy) throws POException {
        // Only the days passed in are changed, so days that were already summed earlier are not
        // counted twice.
        Collection col = poNewList.values();
        Iterator iter = col.iterator();
        while (iter.hasNext()) {
            JPOBurdonDay burdon = (JPOBurdonDay) iter.next();
            // basis sind die Burdons aus der Datenbank
            // es wird prüfen, ob das eine Resourcenrolle .
            if (!(this instanceof PO2ResourceRole)) {
                // A normal resource adds, for each sub-resource, that sub-resource's complete
                // burdon and remaining capacity from getBurdonPass to its own complete burdon and
                // rest demand. For example, a child with capacity 480, hierarchy factor 1 and
                // burdon 300 adds 300 and 180.
                Collection loSubResList = hasSubResource();
                if (null != loSubResList) {
                    Iterator loSubResIter = loSubResList.iterator();
                    while (loSubResIter.hasNext()) {
                        Number loSubResID = (Number) loSubResIter.next();
                        JPOInterfaceResource loSubRes = JPOInterface.getInstance().getResourceFast(loSubResID.longValue());
                        int[] loBurdonPass = loSubRes.getBurdonPass(burdon.getDay());
                        burdon.setBurdonComplete(burdon.getBurdonComplete() + loBurdonPass[0]);
                        burdon.setRestDemand(burdon.getRestDemand() + loBurdonPass[1]);
                    }
                }
            } else {
                // A resource role adds only the complete burdon of each sub-resource, read through
                // getBurdons, so the role shows the summed load of its members.
                Collection loSubResList = hasSubResource();
                if (null != loSubResList) {
                    Iterator loSubResIter = loSubResList.iterator();
                    while (loSubResIter.hasNext()) {
                        Number loSubResID = (Number) loSubResIter.next();
                        JPOInterfaceResource loSubRes = JPOInterface.getInstance().getResource(loSubResID.longValue());
                        long llEffectiveBurdon = loSubRes.getBurdons(burdon.getDay()).getBurdonComplete();
                        // The showed Burdon of resource role equals the complete Burdon of the sub resources.
                        burdon.setBurdonComplete(burdon.getBurdonComplete() + llEffectiveBurdon);
                    }
                }
            }
        }
    }

    /**
     * Called by readAllBurdons. <b>Call only by getBurdons, synchronized</b>.
     */
    protected synchronized Map addDBBurdons(long plFrom, int piNumDays, Collection poNewBurdons) throws POException {
        // Collects the days of [plFrom, plFrom + piNumDays) whose state is not 1, creating any
        // missing ones, and marks them 1. Days already at state 1 are left out, so their burdons
        // are not added again. For example, from 100 with 3 days, where day 101 is already at 1,
        // returns days 100 and 102.
        HashMap newList = new HashMap(piNumDays + 1);
        long i;
        for (i = plFrom; i < plFrom + piNumDays; i++) {
            if (getCapNBurTransivator().mBurdons.containsKey(i)) {
                JPOBurdonDay burdon = getCapNBurTransivator().mBurdons.get(i);
                if (burdon.getState() != 1) {
                    newList.put(i, burdon);
                    burdon.setState((short) 1);
                }
            } else {
                JPOBurdonDay burdon = new JPOBurdonDay();
                burdon.setDay(i);
                newList.put(i, burdon);
                burdon.setState((short) 1);
            }
        }
        // Each database element is attached to its day only if that day is in the returned map;
        // elements for any other day are dropped.
        if (poNewBurdons != null) {
            Iterator loNewBurdonIter = poNewBurdons.iterator();
            while (loNewBurdonIter.hasNext()) {
                for (i = 0; poNewBurdons != null && i < poNewBurdons.size(); i++) {
                    JPOInterfaceBurdonElement element = (JPOInterfaceBurdonElement) loNewBurdonIter.next();
                    JPOBurdonDay burdon = (JPOBurdonDay) newList.get(Long.valueOf(element.getDay()));
                    if (null != burdon) {
                        burdon.addBurdonObject(element, false);
                    }
                }
            }
        }
        // The new days replace any cache entries with the same keys.
        getCapNBurTransivator().mBurdons.putAll(newList);
        return newList;
    }

    /**
     * Return whether there exist the Burdonday.
     *
     * @param plDay The day to test.
     * @return Whether the day exist.
     */
    public boolean existsBurdonDay(long plDay) {
        // Checks the cache only; unlike getBurdons, it never triggers a read.
        return getCapNBurTransivator().mBurdons.get(Long.valueOf(plDay)) != null;
    }

    protected int getBurdonComplete(long plDate) throws POException {
        // Takes a time in milliseconds and reads that day's burdon, loading it if needed. A
        // missing day counts as 0, and the total is narrowed to int.
        JPOBurdonDay burdon = getBurdons(plDate / MILLISECPERDAY);
        if (null != burdon)
            return (int) burdon.getBurdonComplete();
        else
            return 0;
    }

    /**
     * Get the number of burdon hours and rest hours.
     *
     * @param plDay The day of the burdon.
     * @return Array of resullts, the first value is the number of burdon hours and the second value is the rest hours that are availabe.
     */
    public int[] getBurdonPass(long plDay) throws POException {
        // Returns {0, 0} when the day cannot be obtained.
        int[] loRetValue = new int[] { 0, 0 };
        JPOBurdonDay loBurdon = getBurdons(plDay);
        if (null != loBurdon) {
            int loBurdAtDay = (int) loBurdon.getBurdonComplete();
            loRetValue[0] = loBurdAtDay;
            // Remaining capacity is the hierarchy-scaled capacity minus the burdon, never below 0.
            // Capacity 480 with factor 0.5 gives 240; a burdon of 100 then leaves 140, while a
            // burdon of 300 leaves 0.
            int loCapAtDay = (int) (getCapacity((int) plDay) * getHierarchyFactor());
            if (loCapAtDay > loBurdAtDay)
                loRetValue[1] = loCapAtDay - loBurdAtDay;
            else
                loRetValue[1] = 0;
        }
        return loRetValue;
    }

    /**
     * visualises the resources convenient with the Diagram class in the sheet this JPODjtResourceDiagram is added to the JPODjtSheet there is only one diagram per resource
     *
     * @param a_sheet For Popupmenu: the sheet the resource is created in.
     * @param a_ParentDiag the parent diagram or if null top level.
     * @return The JPODjtResourceDiagram created.
     */
    public JPODjtResourceDiagram Visualize(JPODjtSheet a_sheet, JPODjtResourceDiagram a_ParentDiag) {
        // Only resource sheets are supported; any other sheet is logged and the method returns
        // null.
        if (!(a_sheet instanceof JPODjtResourceSheet)) {
            LOG.error(JPOMessages.getString("e_Fehler_0018_beim") + JPOMessages.getString("e_Referenz_auf_Sheet"));
            return null;
        }

        JPODjtResourceSheet l_sheet = (JPODjtResourceSheet) a_sheet;
        JPODjtResourceDiagram l_resDiag;

        // The diagram key joins the short name and the ID, so resources with equal names stay
        // distinct.
        l_resDiag = new JPODjtResourceDiagram(getShortName() + getID());
        l_resDiag.setWorkCalendar(a_sheet.getWorkCalendar());

        l_resDiag.setPopupMenu(POResourcePopup.class);

        l_resDiag.setDisplayName(getShortName());
        // Burdon element sheets also get the ID and the ID number in their first two columns.
        if (l_sheet instanceof POBurdonElementResourceSheet) {
            l_resDiag.setValueAt(0, Long.toString(getID()));
            l_resDiag.setValueAt(1, getIDNo());
        }

        l_resDiag.setDataObject(this);
        l_resDiag.setCapacity(100.0F);

        // jetzt die Kinder in die moChildren aufnehmen
        // und jedes Kind visualisieren mit seinen Kindern
        ResourcenChildrenEinfuegen(l_sheet, l_resDiag);

        // Children are visualised and attached to this diagram before this diagram itself joins
        // its parent or the sheet.
        if (a_ParentDiag == null)
            a_sheet.addDiagram(l_resDiag);
        else
            a_ParentDiag.addChild(l_resDiag);

        // Sixteen column values in order: long name, default capacity in hours, capacity unit, ID
        // number, sorting number, resource type, the five free fields, and the five free-field
        // categories.
        Object[] loVals = new Object[16];
        loVals[0] = getLongName();

        loVals[1] = moNumberFormat.format(getDefaultCapacity() / (double) (1000 * 60 * 60));
        loVals[2] = this.getPropertyObject(JPOInterfaceResource.PROP_CAPACITY_UNIT);

        loVals[3] = getIDNo();

        loVals[4] = getSortingNumber();
        loVals[5] = getResourceType();

        loVals[6] = this.getPropertyObject("FREE1");
        loVals[7] = this.getPropertyObject("FREE2");
        loVals[8] = this.getPropertyObject("FREE3");
        loVals[9] = this.getPropertyObject("FREE4");
        loVals[10] = this.getPropertyObject("FREE5");

        loVals[11] = this.getPropertyObject("FREE1_CAT");
        loVals[12] = this.getPropertyObject("FREE2_CAT");
        loVals[13] = this.getPropertyObject("FREE3_CAT");
        loVals[14] = this.getPropertyObject("FREE4_CAT");
        loVals[15] = this.getPropertyObject("FREE5_CAT");

        // Null values become empty strings, so no cell of this row is null.
        for (int i = 0; i < loVals.length; i++)
            if (loVals[i] == null)
                loVals[i] = "";

        l_resDiag.setValues(loVals);

        // Entries here use the whole time line of the sheet.
        createEntries(l_sheet, l_resDiag, true);

        return l_resDiag;
    }

    // a recursive procedure
    public void ResourcenChildrenEinfuegen(JPODjtResourceSheet a_sheet, JPODjtResourceDiagram a_resDiag) {
        // Works recursively with Visualize: each readable sub-resource builds its own diagram
        // under this one, which in turn visits its own children. Progress is announced for all
        // children before any of them is built.
        Collection ln_children = hasSubResource();
        if (null != ln_children && ln_children.size() > 0) {
            a_sheet.progressAddElements(ln_children.size());
            Iterator loIter = ln_children.iterator();
            while (loIter.hasNext()) {
                JPOInterfaceResource l_pIntRes = null;
                l_pIntRes = JPOInterface.getInstance().getResource(((Number) loIter.next()).longValue());
                // A sub-resource ID that resolves to null ends the loop, so the siblings after it
                // are not visualised.
                if (l_pIntRes == null) {
                    return;
                }
                if (l_pIntRes.isReadable())
                    l_pIntRes.Visualize(a_sheet, a_resDiag);
            }
        }
    }

    // end Recursive

    /**
     * creates the entries that are used in the resourcediagram
     *
     * @param a_sheet the sheet the diagram belongs to.
     * @param a_diag the diagram to create the entries in.
     * @param pbWholeSheetTime on true the whole time line of the sheet is used, on false the start and end time of the sheet.
     */
    public void createEntries(JPODjtResourceSheet a_sheet, JPODjtResourceDiagram a_diag, boolean pbWholeSheetTime) {
        // Existing entries are discarded first.
        a_diag.setEntries(new DjtDiagramEntry[0]);

        Calendar l_startTime;
        Calendar l_endTime;
        if (pbWholeSheetTime) {
            l_startTime = a_sheet.getTimeLine().getEarliestTime();
            l_endTime = a_sheet.getTimeLine().getLatestTime();
        } else {
            l_startTime = a_sheet.getStartTime();
            l_endTime = a_sheet.getEndTime();
        }

        // The chosen start and end are clamped to the first and last day of the application work
        // calendar. setTime changes the calendar objects that the sheet and time line returned.
        if (null != l_startTime && null != l_endTime) {
            POWorkCalendarDay loFirst = JPOInterface.getInstance().getAppExtension().getWorkCalendar().getFirstDay();
            POWorkCalendarDay loLast = JPOInterface.getInstance().getAppExtension().getWorkCalendar().getLastDay();

            if (l_startTime.getTime().getTime() < loFirst.getDate().getTime()) {
                l_startTime.setTime(loFirst.getDate());
            }
            if (l_endTime.getTime().getTime() > loLast.getDate().getTime()) {
                l_endTime.setTime(loLast.getDate());
            }

            a_sheet.progressElementStart();
            a_sheet.progressElementEnd();
            a_sheet.getTable().fireTableChange();
        }
    }

    /**
     * create the Rapacity entries
     *
     * @param a_start which time unit is the start.
     * @param a_end which time unit is the end.
     * @param nCapacity the capacity.
     * @param nBurdon the burdon
     * @param piViewType the view type: 1 percent, 2 hours, 3 hours and percent
     * @return JPODjtCapacityEntry that rapresents the reource diagram
     */
    private JPODjtCapacityEntry factoryCapacityEntry(Calendar a_start, Calendar a_end, int nCapacity, int nBurdon, int piViewType, int liUnitSetting) {
        long nBurdonSum = 0L;
        double ln_val = 0.;
        // The load percentage is burdon times 100 divided by capacity; 240 of 480 gives 50. Zero
        // capacity with a positive burdon gives Double.MAX_VALUE, shown as ---; zero capacity with
        // no burdon gives 0.
        if (0 != nCapacity)
            ln_val = (float) (nBurdon * 100) / nCapacity;
        else
            // Cap is 0 but Burdon is over Zero. This would result in a div/0 error.
            if (nBurdon > 0)
                ln_val = Double.MAX_VALUE;

        long ln_Day;

        JPOBurdonDay l_burdon = null;
        long llStartDay = a_start.getTime().getTime() / MILLISECPERDAY;
        long llEndDay = a_end.getTime().getTime() / MILLISECPERDAY;
        JPOInterfaceBurdonElement burdonElement;
        Vector<JPOInterfaceBurdonElement> loTempVec = new Vector<>();
        int liRestCapacity = 0;

        // Walks the days [start, end) but uses only days already in the cache. It sums their rest
        // demand and keeps the burdon elements marked actual.
        for (ln_Day = llStartDay; ln_Day < llEndDay; ln_Day++) {
            try {
                if (getCapNBurTransivator().mBurdons.containsKey(Long.valueOf(ln_Day))) {
                    l_burdon = getBurdons(ln_Day);
                    liRestCapacity += l_burdon.getRestDemand();
                    ArrayList l_Burdons = l_burdon.getBurdonObjects();
                    // Wenn es keine Tagesbelastungen gibt, ist das Array null!
                    if (l_Burdons != null) {
                        // Only the actual burdon elements are collected.
                        for (int i = 0; i < l_Burdons.size(); i++) {
                            burdonElement = (JPOInterfaceBurdonElement) l_Burdons.get(i);
                            if (burdonElement.isActual()) {
                                loTempVec.add(burdonElement);
                            }
                        }
                    }
                }
            } catch (POException ex) {
                LOG.error(ex, ex);
            }
        }

        // Rest demand as a percentage of capacity; rest 120 with capacity 480 gives 25. With zero
        // capacity and a positive rest, the float division yields infinity.
        float lfRestCapAsFactor = 0F;
        if (liRestCapacity > 0)
            lfRestCapAsFactor = (100F / nCapacity) * liRestCapacity;

        // Sums the burdons of the actual elements; elements with a zero burdon are skipped.
        Iterator loIter = loTempVec.iterator();
        while (loIter.hasNext()) {
            burdonElement = (JPOInterfaceBurdonElement) loIter.next();
            if (burdonElement.getBurdon() == 0) {
                continue;
            }
            nBurdonSum += burdonElement.getBurdon();
        }

        JPODjtCapacityEntry l_ce;
        // Relative view: a pooled entry labelled with the percentage.
        if (piViewType == JPODjtFrame.RESTYPE_REALATIVE) {
            l_ce = entityPool.getCapacityEntry(this, a_start, a_end, (float) ln_val, lfRestCapAsFactor);

            if (ln_val == Double.MAX_VALUE)
                l_ce.setLabel("---");
            else
                l_ce.setLabel(moNumberFormat.format(ln_val) + "%");
        } else if (piViewType == JPODjtFrame.RESTYPE_ABSOLUTE) {
            // Absolute view: the part of the total burdon not covered by actual elements is
            // counted separately. The remaining capacity is what is left of the capacity after
            // both parts, and each value is floored at 0. Burdon 300, actual sum 180 and capacity
            // 480 give 120 uncovered, 180 remaining, and the label 5(3) in hours.
            long liHir = (nBurdon - nBurdonSum) > 0 ? nBurdon - nBurdonSum : 0;
            long restCap = (nCapacity - liHir - nBurdonSum) > 0 ? (nCapacity - liHir - nBurdonSum) : 0;
            l_ce = entityPool.getCapacityEntryAbsolut(this, a_start, a_end, (float) ln_val, nCapacity, nBurdonSum + liHir, liRestCapacity);
            if (restCap > 0) {
                l_ce.setLabel(moNumberFormat.format((nBurdonSum + liHir) / 60f) + "(" + moNumberFormat.format(restCap / 60f) + ")");
            } else {
                l_ce.setLabel(moNumberFormat.format((nBurdonSum + liHir) / 60f));
            }
        } else if (piViewType == JPODjtFrame.RESTYPE_TABLE) {
            // Table view builds a new entry, not a pooled one, carrying burdon and capacity in
            // hours.
            l_ce = new JPODjtCapacityEntry(this, a_start, a_end, (float) ln_val, true, moNumberFormat.format((nBurdon) / 60f),
                moNumberFormat.format((nCapacity) / 60f));
            if (ln_val == Double.MAX_VALUE)
                l_ce.setLabel("---");
            else
                l_ce.setLabel(moNumberFormat.format(ln_val) + "%");
        } else {
            // Any other view type is rejected with a RuntimeException.
            throw new RuntimeException("not supported view type");
        }

        // Every entry gets the actual elements and the raw figures for its annotation.
        l_ce.setAnnotationStuff(loTempVec.toArray(new JPOInterfaceBurdonElement[0]), nBurdon, nCapacity);
        return l_ce;
    }

    /**
     * Opens or closes the diagram like the old diagram. If the diagram is opened, the sub diagrams are handled the same way.
     */
    public void initVisuFromOldDiag(JPODjtResourceDiagram diag, JPODjtResourceDiagram oldDiag) {
        // Acts only when both diagrams exist and this diagram is top level or its parent is open.
        // An open old diagram opens this one and recurses into the children, paired by position up
        // to the shorter list; a closed old diagram closes this one.
        if (null != diag && null != oldDiag && (null == diag.getParentEntry() || diag.getParentEntry().isOpen())) {
            if (oldDiag.isOpen()) {
                diag.getTable().open(diag);
                DjtTableEntry[] subDiags = diag.getChildren();
                DjtTableEntry[] oldSubDiags = oldDiag.getChildren();
                if (null != subDiags && null != oldSubDiags) {
                    int nDiagLength = subDiags.length < oldSubDiags.length ? subDiags.length : oldSubDiags.length;
                    for (int i = 0; i < nDiagLength; i++) {
                        if ((subDiags[i] instanceof JPODjtResourceDiagram) && (oldSubDiags[i] instanceof JPODjtResourceDiagram)) {
                            JPOInterfaceResource subRes = (JPOInterfaceResource) ((JPODjtResourceDiagram) subDiags[i]).getDataObject();
                            subRes.initVisuFromOldDiag((JPODjtResourceDiagram) subDiags[i], (JPODjtResourceDiagram) oldSubDiags[i]);
                        }
                    }
                }
            } else {
                diag.getTable().close(diag);
            }
        }
    }

    /**
     * If this method is called the view-informations and the capacities of all subdiagrams below this diagram will be updated.
     */
    public void updateSubDiagrams(JPODjtResourceSheet resSheet, JPODjtResourceDiagram diag) {
        if (null == diag || null == resSheet) {
            return;
        }
        // Depth first: each child gets entries for the sheet's start and end time, then its own
        // children are updated. Every child must be a JPODjtResourceDiagram whose data object is a
        // resource.
        DjtTableEntry[] diags = diag.getChildren();
        if (diags != null) {
            for (int i = 0; i < diags.length; i++) {
                JPOInterfaceResource res = (JPOInterfaceResource) ((JPODjtResourceDiagram) diags[i]).getDataObject();
                res.createEntries(resSheet, (JPODjtResourceDiagram) diags[i], false);
                res.updateSubDiagrams(resSheet, (JPODjtResourceDiagram) diags[i]);
            }
        }
    }

    /**
     * executes a POVisitorBurdon
     *
     * @param nDay - the day
     * @param nProcID - all burdons with the given project id
     * @param visitor - the action
     * @throws Exception
     * @see JPOVisitorBurdon
     */
    public void executeOnBurdonElements(long nDay, long nProcID, JPOVisitorBurdon visitor) throws Exception {
        // Uses the cached day, otherwise loads it; a day that is still missing after loading is an
        // error.
        JPOBurdonDay day = getCapNBurTransivator().mBurdons.get(Long.valueOf(nDay));
        if (null == day) {
            day = getBurdons(nDay);
            if (null == day) {
                throw new Exception(JPOMessages.getString("e_Fehler_beim_Lesen__") + JPOMessages.getString("e_aufgetreten_Fehler"));
            }
        }
        ArrayList vec = day.getBurdonObjects();
        if (null != vec) {
            // Iterates from the end, so if the visitor removes the element it is visiting, the
            // elements still to visit keep their positions.
            for (int i = vec.size() - 1; i >= 0; i--) {
                JPOInterfaceBurdonElement element = (JPOInterfaceBurdonElement) vec.get(i);
                // Only elements with the given process ID are visited.
                if (element.getProcID() == nProcID) {
                    visitor.executeAction(day, element);
                }
            }
        }
    }

    /** Executes the visitor for every day from poStart to poEnd inclusive. */
    public void executeOnBurdonElements(Date poStart, Date poEnd, long nProcID, JPOVisitorBurdon visitor) throws Exception {
        // Both dates are truncated to day numbers, and both end days are included.
        long loStart = poStart.getTime() / MILLISECPERDAY;
        long loEnd = poEnd.getTime() / MILLISECPERDAY;
        for (long loTemp = loStart; loTemp <= loEnd; loTemp++) {
            executeOnBurdonElements(loTemp, nProcID, visitor);
        }
    }

    public void addBurdonElement(JPOInterfaceBurdonElement element) throws POException {
        JPOBurdonDay day = null;
        // A missing day is created and cached immediately, without reading the database or
        // widening the loaded range.
        day = getCapNBurTransivator().mBurdons.get(Long.valueOf(element.getDay()));

        if (null == day) {
            day = new JPOBurdonDay();
            day.setDay(element.getDay());
            getCapNBurTransivator().mBurdons.put(Long.valueOf(element.getDay()), day);
        }
        day.addBurdonObject(element);
    }

    /**
     * .override the toString Method.
     */
    @Override
    public String toString() {
        return getShortName();
    }

    /**
     * Get the whole Burdon for a Timelement.
     * 
     * @param poIncrement a Timeelement
     */
    public long getBurdon(POTimeUnit poIncrement) throws POException {
        // Sums day by day over [first, last), converting each day back to milliseconds for
        // getBurdonComplete, so the day of the last increment is excluded.
        long llStartInc = poIncrement.getFirstTimeIncrement() / MILLISECPERDAY;
        long llEndInc = poIncrement.getLastTimeIncrement() / MILLISECPERDAY;
        long llBurdon = 0l;
        for (long i = llStartInc; i < llEndInc; i++) {
            llBurdon += getBurdonComplete(i * MILLISECPERDAY);
        }
        return llBurdon;
    }

    /**
     * Gets the parent(n = 1; root = n-1) resources of a resources.
     * 
     * @return Vector of the found resources.
     */
    public Vector<JPOInterfaceResource> getAllParentResources() {
        JPOInterface loInterface = JPOInterface.getInstance();
        Vector<JPOInterfaceResource> loVec = new Vector<>();
        // Walks up the parent IDs, nearest parent first, until it reaches an ID that is not
        // greater than 0.
        for (long loParentResource = getParentID(); loParentResource > 0;) {
            JPOInterfaceResource loRes = loInterface.getResource(loParentResource, true);
            loVec.add(loRes);
            loParentResource = loRes.getParentID();
        }
        return loVec;
    }

    /**
     * add a burdon to a resource role
     * 
     * @param plDay
     * @param plBurdon
     * @throws POException
     */
    public void addBurdonToResourceRole(long plDay, long plBurdon) throws POException {
        // Only PO2Resource instances with at least one role are affected. Each role's day total
        // grows by the burdon, and that day is loaded first if needed.
        if ((this instanceof PO2Resource) && ((PO2Resource) this).getResourceRoles().size() > 0) {
            PO2Resource loRealRes = (PO2Resource) this;
            Iterator<Long> loIDIter = loRealRes.getResourceRoles().iterator();
            while (loIDIter.hasNext()) {
                JPOInterfaceResource loTempRes = JPOInterface.getInstance().getResource(loIDIter.next().longValue(), true);
                JPOBurdonDay loDay = loTempRes.getBurdons(plDay);
                loDay.setBurdonComplete(loDay.getBurdonComplete() + plBurdon);
            }
        }
    }

    /**
     * add a burdon to parent resources
     */
    public void addBurdonToParentRes(long plDay, int plChildBurdon, int plRestDemand) throws POException {
        JPOInterface loInter = JPOInterface.getInstance();
        // Walks all ancestors. continue jumps to the loop test, which checks the resource already
        // moved up to, so an ancestor without the day cached is skipped and the walk goes on. Days
        // that are not loaded are left alone because sub-resource totals are added when they are
        // read.
        for (JPOInterfaceResource loRes = this; loRes.getParentID() > 0;) {
            loRes = loInter.getResourceFast(loRes.getParentID());
            // at first, check if this is already loaded
            if (!loRes.existsBurdonDay(plDay))
                continue;

            JPOBurdonDay loDay = loRes.getBurdons(plDay);

            loDay.setBurdonComplete(loDay.getBurdonComplete() + plChildBurdon);
            loDay.setRestDemand(loDay.getRestDemand() + plRestDemand);
        }
    }

    /**
     * deactivate all burdons in parent resources
     */
    public void deactivateAllBurdonsInParents() throws POException {
        // For every cached day of this resource, an element carrying the day's complete burdon,
        // this resource's ID and the day is passed to that day's deaktivateBurdonObject.
        Iterator iter = getCapNBurTransivator().mBurdons.values().iterator();
        while (iter.hasNext()) {
            JPOBurdonDay loDay = (JPOBurdonDay) iter.next();
            JPOInterfaceBurdonElement loElement = JPOInterface.getAppExt().factoryBurdonElement();
            loElement.setBurdon(loDay.getBurdonComplete());
            loElement.setResID(this.getID());
            loElement.setDay(loDay.getDay());
            loDay.deaktivateBurdonObject(loElement);
        }
    }

    /**
     * Creates burdons for all days between the start and the end day.
     *
     * @param plStartDay the first day to create burdonelements.
     * @param plEndDay the last day to create burdonelements.
     * @param poTIData if set, its remaining burdon is used instead of plBurdon.
     * @param plBurdon the burdon to distribute; the remaining burdon is assigned to the last day.
     * @param pstrErrorMsg not used.
     * @param pbIsPrecisionPlanning the marker for precision planning
     * @param pbDispatchUseQuantity the rule for dispacth. If true, then the burdon is divided by the number of working days, else the burdon distributed by the
     *            capacity of the days.
     * @return the burdonelements created.
     */
    public Vector<JPOInterfaceBurdonElement> createBurdonEqual(long plStartDay, long plEndDay, POTIStructure poTIData, long plBurdon, StringBuffer pstrErrorMsg,
        boolean pbIsPrecisionPlanning, boolean pbDispatchUseQuantity) {
        Vector<JPOInterfaceBurdonElement> loBurdons = new Vector<>();
        POWorkCalendar loCal = JPOInterface.getInstance().getAppExtension().getWorkCalendar();

        if (pbIsPrecisionPlanning) {
            long llFirstDay;
            long llLastDay;
            long llBurd = 0;

            // In precision planning, start and end are timestamps in milliseconds and burdons are
            // minutes. The duration is the whole span in minutes. The first day gets the minutes
            // to the next day boundary, capped at the duration; the last day gets the minutes
            // since its own day boundary; every day in between gets 1440. All three are multiplied
            // by the fine-planning efficiency.
            long llDuration = (plEndDay - plStartDay) / 1000 / 60L;
            // firstday
            llFirstDay = Math.min(((plStartDay / MILLISECPERDAY * MILLISECPERDAY + MILLISECPERDAY) - plStartDay)
                / 60000L, llDuration);
            // The compound assignment truncates the product back to whole minutes.
            llFirstDay *= getFineplEfficiency();
            // lastday
            llLastDay = (plEndDay - plEndDay / MILLISECPERDAY * MILLISECPERDAY) / 60000L;
            llLastDay *= getFineplEfficiency();

            // Creates one element per day from the start day to the end day inclusive. A start 120
            // minutes before the end of day 10 and an end 120 minutes into day 12, with efficiency
            // 1, give 120, 1440 and 120. When both fall on the same day only the first-day rule
            // applies, so the duration caps it.
            for (long llIndex = plStartDay / MILLISECPERDAY; llIndex <= plEndDay / MILLISECPERDAY; llIndex++) {

                if (llIndex == (plStartDay / MILLISECPERDAY))
                    llBurd = llFirstDay;
                else
                    if (llIndex == (plEndDay / MILLISECPERDAY))
                        llBurd = llLastDay;
                    else
                        llBurd = (long) (1440.0 * getFineplEfficiency());

                JPOInterfaceBurdonElement bu = JPOInterface.getAppExt().factoryBurdonElement();
                bu.setDay(llIndex);
                bu.setBurdon(llBurd);
                bu.setResID(getID());
                loBurdons.add(bu);
            }
        } else {
            // Otherwise start and end are reduced to day numbers, and the burdon is spread over
            // those days inclusive.
            plStartDay = plStartDay / MILLISECPERDAY;
            plEndDay = plEndDay / MILLISECPERDAY;
            long llCapComplete = 0;
            long llBurdonTemp;
            long llBurdonUsed = 0;
            int llCapTemp = 0;

            // A given structure's remaining burdon overrides plBurdon.
            if (poTIData != null)
                plBurdon = poTIData.mlRemainingBurdon;

            // first collect all capacities, find out if capacities in all days is zero.
            Vector<Long> lvCap = new Vector<>();
            // A capacity of -1 is logged and counted as 0.
            for (long k = plStartDay; k <= plEndDay; k++) {
                llCapTemp = getCapacity(k);
                if (llCapTemp == -1) {
                    LOG.error(Printf.format(JPOMessages.getString("e_Fr_Ressouce_s"), new String[] { Long.toString(getID()), Long.toString(k) }));
                    llCapTemp = 0;
                }

                llCapComplete += llCapTemp;
                lvCap.add(Long.valueOf(llCapTemp));
            }

            int llWorkDayCount = 0;
            int llNonWorkDayCount = 0;
            // Counts working and non-working days; a day beyond the calendar is logged and counted
            // as neither.
            for (long d = plStartDay; d <= plEndDay; d++) {
                try {
                    POWorkCalendarDay loDay = loCal.getDayObject(new Date(d * MILLISECPERDAY));
                    if (loDay.getWorkingDay())
                        llWorkDayCount++;
                    else
                        llNonWorkDayCount++;
                } catch (POExcWorkCalendarExceeded e) {
                    LOG.error(e, e);
                }
            }

            double ldCapFactor;
            // With capacity, the factor is burdon per unit of capacity. Without any capacity, it
            // is an equal share: 1 over the working days, or over the non-working days when there
            // are no working days. The precision test always passes here, because this branch runs
            // only without precision planning.
            if (llCapComplete > 0 && !pbIsPrecisionPlanning)
                ldCapFactor = ((double) plBurdon) / llCapComplete;
            else
                // if llCapComplete is zero, take an equal distribution over the all days, without
                // objects.
                ldCapFactor = Math.max((double) 0, 1 / (double) (llWorkDayCount > 0 ? llWorkDayCount : llNonWorkDayCount));

            for (int j = 0; j < lvCap.size(); j++) {
                try {
                    // When any working day exists, non-working days get no element.
                    POWorkCalendarDay loDay = loCal.getDayObject(new Date((j + plStartDay) * MILLISECPERDAY));
                    if (llWorkDayCount > 0)
                        if (!loDay.getWorkingDay())
                            continue;
                } catch (POExcWorkCalendarExceeded e) {
                    LOG.error(e, e);
                }
                // The last day takes the rest of the burdon, so rounding losses are not dropped;
                // it gets 0 instead when there is capacity overall but none on that day. Other
                // days get a rounded equal share when there is no capacity at all, the burdon
                // divided by the working days (integer division) when dispatching by quantity, or
                // else their capacity times the factor.
                if (j == lvCap.size() - 1) {
                    // write remaining burdon on the last available day
                    llBurdonTemp = plBurdon - llBurdonUsed;
                    if (llCapComplete > 0 && lvCap.get(j).intValue() == 0)
                        llBurdonTemp = 0;
                } else
                    // if capacity is over in this days check it
                    if (llCapComplete <= 0)
                        // if no capacity is available in all days, take division
                        llBurdonTemp = Math.round(plBurdon * ldCapFactor);
                    else
                            // dispatch using quantity only otherwise also using capacity
                        if (pbDispatchUseQuantity)
                            llBurdonTemp = plBurdon / llWorkDayCount;
                        else
                            llBurdonTemp = Math.round((lvCap.get(j).intValue()) * ldCapFactor);

                // return the result.
                llBurdonUsed += llBurdonTemp;
                // Burdon 600 over capacities 480, 0 and 480 gives 300, 0 and the remaining 300.
                // Dispatching by quantity over three working days gives 200, 200 and 200. Only
                // non-negative shares become elements, so days with a zero share still get one.
                if (llBurdonTemp >= 0) {
                    JPOInterfaceBurdonElement bu = JPOInterface.getAppExt().factoryBurdonElement();
                    bu.setDay(plStartDay + j);
                    bu.setBurdon(llBurdonTemp);
                    bu.setResID(getID());
                    loBurdons.add(bu);
                }
            }
        }

        return loBurdons;
    }

    /**
     * sets an identification of the object
     * 
     * @param pstrIDNo the identifikation
     */
    public void setIDNo(String pstrIDNo) {
        this.mstrIDNo = pstrIDNo;
    }

    /**
     * sets long text of the object
     *
     * @param pstrLongName
     */
    public void setLongName(String pstrLongName) {
        this.mstrLongName = pstrLongName;
    }

    /**
     * sets user comment of the object
     *
     * @param pstrUserComment
     */
    public void setUserComment(String pstrUserComment) {
        this.mstrUserComment = pstrUserComment;
    }

    /**
     * sets the resource type of the object
     *
     * @param pstrResourceType
     */
    public void setResourceType(String pstrResourceType) {
        this.mstrResourceType = pstrResourceType;
    }

    /**
     * sets the endangerment weighting
     *
     * @param pdEndangermentWeighting - endangerment weighting
     */
    public void setEndangermentWeighting(double pdEndangermentWeighting) {
        mdEndangermentWeighting = pdEndangermentWeighting;
    }

    /**
     * sets (the maximum capacity utilization of the object as percentage 1 - 100%)
     *
     * @param pdLoadMax load max
     */
    public void setLoadMax(double pdLoadMax) {
        mdLoadMax = pdLoadMax;
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public synchronized Object clone() {

        try {
            // The copy comes from super.clone. Its external ID is kept only when the
            // pro_copy_ext_id property is set and cleared otherwise; any failure becomes an
            // InternalError.
            JPOInterfaceResource resObje = (JPOInterfaceResource) super.clone();
            if (JPOInterface.getPropertyInstance().checkValue("pro_copy_ext_id", "pro_copy_ext_id"))
                resObje.setExternalID(getExternalID());
            else
                resObje.setExternalID(null);
            return resObje;
        } catch (Exception ex) {
            // this should'n never happen
            throw new InternalError();
        }
    }

    /**
     * returns the endangerment weighting - endangerment weighting
     */

    public final double getEndangermentWeighting() {
        return mdEndangermentWeighting;
    }

    /**
     * returns the efficiency - efficiency
     */
    public double getEfficiency() {
        return mdEfficiency;
    }

    /**
     * sets the efficiency
     *
     * @param pdEfficiency - efficiency
     */
    public void setEfficiency(double pdEfficiency) {
        mdEfficiency = pdEfficiency;
    }

    /**
     * returns the maximum utilization
     */
    public final double getLoadMax() {
        return mdLoadMax;
    }

    /**
     * returns an identification of the object
     *
     * @return the identification
     */
    @Override
    public final String getIDNo() {
        return mstrIDNo;
    }

    /**
     * returns y the long text of the object
     *
     * @return the long text
     */
    @Override
    public final String getLongName() {
        return mstrLongName;
    }

    /**
     * returns the resource type of the object
     *
     * @return the resource type
     */
    public final String getResourceType() {
        return mstrResourceType;
    }

    /**
     * returns the user comment of the object
     *
     * @return the user comment
     */
    public final String getUserComment() {
        return mstrUserComment;
    }

    /**
     * returns the number working units
     *
     * @return The number working units
     */
    public final float getNumberWorkingUnits() {
        return mdNumberWorkingUnits;
    }

    /**
     * set this resource a new one
     *
     * @param pbIsNew the marker
     */
    public void setNew(boolean pbIsNew) {
        isNew = pbIsNew;
    }

    /**
     * is this records a new one
     *
     * @return true or false
     */
    public boolean isNew() {
        return isNew;
    }

    @Override
    public Date getCreatedOn() {
        return (Date) this.getPropertyObject("CREATEDON");
    }

    @Override
    public String getCreatedBy() {
        return this.getProperty("CREATEDBY");
    }

    @Override
    public Date getUpdatedOn() {
        // UPDATEDON is not seeded by initObject, unlike the other audit properties.
        return (Date) this.getPropertyObject("UPDATEDON");
    }

    @Override
    public String getUpdatedBy() {
        return this.getProperty("UPDATEDBY");
    }

    /**
     * @see de.eltevio.planout.common.dataObject.IPOCommonDataProps#getEntity()
     */
    @Override
    public String getEntity() {
        return "RESOURCE";
    }

    /**
     * @see de.eltevio.planout.common.dataObject.IPOCommonDataProps#getParent()
     */
    @Override
    public IPOCharacteristicOwner getParent() {
        return JPOInterface.getInstance().getResource(mlParentID, true);
    }

    /**
     * create a python wrapper for this object
     */
    @Override
    protected PyDataObject createPyWrapper() {
        return new PyResource(this);
    }

    /**
     * returns this objects name.
     *
     * @return name
     */
    @Override
    public String getName() {
        return getShortName();
    }

    public void setResponsible(long plResponsible) {
        this.mlResponsible = plResponsible;
    }

    public final long getResponsible() {
        return this.mlResponsible;
    }

    /**
     * Computes permissions based on actual user. If the user is responsible for this resource, all permissions are set, otherwise the default
     * evaluation is used.
     */
    @Override
    public void evaluatePermissions() {
        POSingleUser user = JPOInterface.getInstance().getActUser();

        // The responsible user gets read, write and delete rights. Everyone else, including the
        // case with no current user, falls back to the inherited evaluation.
        if (user != null && user.getID() == getResponsible()) {
            setReadable(true);
            setWriteable(true);
            setDeleteable(true);
        } else
            super.evaluatePermissions();
    }

    public long getMaxCapacity() {
        return mlMaxCap;
    }

    public long getMaxAggCapacity() {
        return mlMaxAggCap;
    }

    @Override
    public int getSortNumber() {
        return 0;
    }

    public void updateCapLoaded(long plFrom, long plUntil) {
        // Only widens the loaded capacity range; it never shrinks it.
        if (plFrom < this.getCapNBurTransivator().mlCapLoadedFrom)
            this.getCapNBurTransivator().mlCapLoadedFrom = plFrom;
        if (plUntil > this.getCapNBurTransivator().mlCapLoadedUntil)
            this.getCapNBurTransivator().mlCapLoadedUntil = plUntil;
    }

    public long getCapLoadedFrom() {
        return getCapNBurTransivator().mlCapLoadedFrom;
    }

    public long getCapLoadedUntil() {
        return getCapNBurTransivator().mlCapLoadedUntil;
    }

    public int getCapacity(long plCapacityDay) {
        long liFrom = Long.MAX_VALUE;
        long liUntil = Long.MIN_VALUE;
        // when smaller then capacity from or greater then capacity until then load a new area.
        if (plCapacityDay < getCapNBurTransivator().mlCapLoadedFrom || plCapacityDay > getCapNBurTransivator().mlCapLoadedUntil) {
            // A day outside the loaded range triggers a read; here until counts as inclusive. To
            // the right, the read starts at the loaded end and reaches the day itself if the gap
            // exceeds miLoadCapRange, otherwise the loaded end plus that range. With [100, 200]
            // loaded, day 205 reads [200, 210] and day 250 reads [200, 250]. With nothing loaded,
            // the read is [day, day + 10].
            if (getCapNBurTransivator().mlCapLoadedFrom != Long.MAX_VALUE && getCapNBurTransivator().mlCapLoadedUntil != Long.MIN_VALUE) {
                if (plCapacityDay > getCapNBurTransivator().mlCapLoadedUntil) {
                    liFrom = getCapNBurTransivator().mlCapLoadedUntil;
                    liUntil = plCapacityDay - getCapNBurTransivator().mlCapLoadedUntil > miLoadCapRange ? plCapacityDay
                            : liUntil == getCapNBurTransivator().mlCapLoadedUntil ? plCapacityDay + miLoadCapRange : getCapNBurTransivator().mlCapLoadedUntil
                                + miLoadCapRange;
                }
                // If a capacity to the left is requested.
                if (plCapacityDay < getCapNBurTransivator().mlCapLoadedFrom) {
                    // To the left, until stays at the loaded end, and from is the day itself if
                    // the gap exceeds the range, otherwise the loaded start minus 10. With [100,
                    // 200] loaded, day 95 reads [90, 200] and day 50 reads [50, 200].
                    liUntil = getCapNBurTransivator().mlCapLoadedUntil;
                    liFrom = getCapNBurTransivator().mlCapLoadedFrom - plCapacityDay > miLoadCapRange ? plCapacityDay
                            : getCapNBurTransivator().mlCapLoadedFrom - miLoadCapRange;
                }
            } else {
                liFrom = plCapacityDay;
                liUntil = plCapacityDay + miLoadCapRange;
            }

            // updateCapacities loads the range for every resource. Errors are logged, and the day
            // then reads as 0.
            try {
                if (liFrom != Long.MAX_VALUE && liUntil != Long.MIN_VALUE) {
                    updateCapacities(liFrom, liUntil);
                }
            } catch (Exception ex) {
                LOG.error(ex, ex);
            }
        }
        // A day without a capacity object counts as 0, and the capacity is narrowed to int.
        return null != getCapNBurTransivator().moCapacity.get(Long.valueOf(plCapacityDay)) ? (int) getCapNBurTransivator().moCapacity
            .get(Long.valueOf(plCapacityDay)).getCapacity() : 0;
    }

    public PO2CapacityDay getCapacityObject(long plDay) {
        // Called for its side effect: it loads the range holding the day before the map lookup.
        getCapacity(plDay);
        return getCapNBurTransivator().moCapacity.get(Long.valueOf(plDay));
    }

    /**
     * Updates the Capacities using the time between <code>from and until</code>.<br>
     *
     * @param plFrom
     * @param plUntil
     */
    private static void updateCapacities(long plFrom, long plUntil) throws POException {
        // Reads all resources first when no tree exists, because the range is loaded for every
        // resource in the tree.
        if (null == JPOInterface.getInstance().getResourceTree())
            JPOInterface.getInstance().readAllResources();
        Vector loVec = JPOInterface.getInstance().getResourceTree().getChildsReverseOrder(null);
        Map<Long, Map<Long, PO2CapacityDay>> allCapacities = null;
        try {
            // One request returns the capacities of all resources, keyed by resource ID and then
            // by day.
            allCapacities = POCapacityCalculatorClient.getAllCapacities(plFrom, plUntil);
        } catch (Exception e) {
            LOG.error(e, e);
        }
        Iterator<Object> loIter = loVec.iterator();
        while (loIter.hasNext()) {
            Object loObj = loIter.next();
            if (loObj instanceof JPOInterfaceResource) {
                // The tree entry is resolved to the cached resource instance through
                // getResourceFast. Resources whose loaded range already covers the request are
                // skipped.
                JPOInterfaceResource loOneRes = JPOInterface.getInstance().getResourceFast(((JPOInterfaceResource) loObj).getID());
                // skip when the range is already loaded.
                if (plFrom >= loOneRes.getCapNBurTransivator().mlCapLoadedFrom && plUntil <= loOneRes.getCapNBurTransivator().mlCapLoadedUntil)
                    continue;

                if (null != allCapacities.get(loOneRes.getID())) {
                    Collection<PO2CapacityDay> loCapDays = allCapacities.get(loOneRes.getID()).values();
                    Iterator<PO2CapacityDay> loDayIter = loCapDays.iterator();
                    while (loDayIter.hasNext()) {
                        PO2CapacityDay loOneDay = loDayIter.next();
                        loOneRes.getCapNBurTransivator().moCapacity.put(loOneDay.getCapacityDay(), loOneDay);
                    }
                }
                // Every resource processed is marked as loaded for the range even when the result
                // held nothing for it, so its days then read as 0 without another request.
                loOneRes.updateCapLoaded(plFrom, plUntil);
            }
        }
    }

    /**
     * Load all capacity of the work calendar range from the server.
     *
     * @throws POException
     */
    public static void loadAllCapacity() throws POException {

        // Clears server-side change tracking, drops every resource's capacities, and reloads the
        // whole work calendar range. Without a first or last calendar day nothing is reloaded, and
        // the caches stay empty until getCapacity reads them lazily.
        POCapacityCalculatorClient.clearCapacityChanges();
        Date loFrom = new Date();
        Date loUntil = new Date();
        if (null == JPOInterface.getAppExt().getWorkCalendar().getFirstDay())
            loFrom = null;
        else
            loFrom = JPOInterface.getAppExt().getWorkCalendar().getFirstDay().getDate();
        if (null == JPOInterface.getAppExt().getWorkCalendar().getLastDay())
            loUntil = null;
        else
            loUntil = JPOInterface.getAppExt().getWorkCalendar().getLastDay().getDate();

        Vector loResources = JPOInterface.getInstance().getResourceTree().getChildsReverseOrder(null);
        Iterator loIter = loResources.iterator();
        while (loIter.hasNext()) {
            Object loObject = loIter.next();
            if (loObject instanceof JPOInterfaceResource) {
                JPOInterfaceResource loOneRes = (JPOInterfaceResource) loObject;
                loOneRes = JPOInterface.getInstance().getResource(loOneRes.getID());
                loOneRes.clearCapacities();
            }
        }
        if (null != loUntil && null != loFrom)
            updateCapacities(loFrom.getTime() / MILLISECPERDAY, loUntil.getTime() / MILLISECPERDAY);
    }

    /**
     * Clears capacities and burdons of every resource and reloads both for the whole work
     * calendar. Capacities are loaded first because the second burdon pass calls getBurdonPass,
     * which needs each day's capacity and would otherwise trigger lazy reads.
     */
    public static void loadAllCapacitiesAndBurdons() throws Exception {
        Date loFrom = JPOInterface.getAppExt().getWorkCalendar().getFirstDay().getDate();
        Date loUntil = JPOInterface.getAppExt().getWorkCalendar().getLastDay().getDate();
        Vector loResources = JPOInterface.getInstance().getResourceTree().getChildsReverseOrder(null);
        Iterator loIter = loResources.iterator();
        while (loIter.hasNext()) {
            Object loObject = loIter.next();
            if (loObject instanceof JPOInterfaceResource) {
                JPOInterfaceResource loOneRes = (JPOInterfaceResource) loObject;
                loOneRes = JPOInterface.getInstance().getResource(loOneRes.getID());

                loOneRes.clearCapsAndBurdons();
            }
        }
        updateCapacities(loFrom.getTime() / MILLISECPERDAY, loUntil.getTime() / MILLISECPERDAY);

        readAllBurdons(loFrom.getTime() / MILLISECPERDAY, loUntil.getTime() / MILLISECPERDAY);
    }

    /**
     * Clears the capacity informations, only to use for reload all capacities.
     */
    public void clearCapacities() {
        // Resetting the markers to the MAX/MIN sentinels makes getCapacity treat the resource as
        // having nothing loaded.
        getCapNBurTransivator().moCapacity.clear();
        getCapNBurTransivator().mlCapLoadedFrom = Long.MAX_VALUE;
        getCapNBurTransivator().mlCapLoadedUntil = Long.MIN_VALUE;
    }

    /**
     * Loads the capacities of the already loaded range again. The Burdon informations not cleared.
     */
    public void reloadCapacities() {

        try {
            // Keeps the loaded range so that exactly that range is fetched again, for this
            // resource only. On failure the cache stays empty with the sentinel range, and later
            // reads load it lazily.
            long llFrom = this.getCapNBurTransivator().mlCapLoadedFrom;
            long llUntil = this.getCapNBurTransivator().mlCapLoadedUntil;
            this.clearCapacities();
            POCapacityCalculatorClient.clearCapacityChanges();

            Collection<PO2CapacityDay> loCapacities = POCapacityCalculatorClient.getCapacities(this.getID(), llFrom, llUntil);
            Iterator<PO2CapacityDay> loDayIter = loCapacities.iterator();
            while (loDayIter.hasNext()) {
                PO2CapacityDay loOneDay = loDayIter.next();
                getCapNBurTransivator().moCapacity.put(loOneDay.getCapacityDay(), loOneDay);
            }
            this.updateCapLoaded(llFrom, llUntil);
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }

    private Collection<PO2CapacityDay> loadCapacityFromServer(long from, long until) {
        try {
            // On error, logs it and returns an empty collection.
            return POCapacityCalculatorClient.getCapacities(getID(), from, until);
        } catch (Exception ex) {
            LOG.error(ex, ex);
            return new Vector<>();
        }
    }

    /**
     * clears burdons and capacities
     */
    public void clearCapsAndBurdons() {
        // The burdon map is replaced rather than cleared, so a reference to the old map obtained
        // earlier keeps its content.
        getCapNBurTransivator().mBurdons = new TreeMap<>();
        getCapNBurTransivator().moCapacity.clear();
        getCapNBurTransivator().mlCapLoadedFrom = Long.MAX_VALUE;
        getCapNBurTransivator().mlCapLoadedUntil = Long.MIN_VALUE;
        getCapNBurTransivator().mlBurdonLoadedFrom = Long.MAX_VALUE;
        getCapNBurTransivator().mlBurdonLoadedUntil = Long.MIN_VALUE;
    }

    /**
     * calls the super clear method and clears all resource instance members
     */
    @Override
    public void clear() {
        // Only the fields below and the caches are reset. The calendar and company keys, external
        // fields, dates, active flag, colour and mail addresses keep their values.
        super.clear();

        mnID = 0;
        mdShiftTime = 0D;
        this.mlParentID = 0L;
        mstrBezeichnung = "";
        m_dHierarchyFactor = 1.;

        mlResponsible = 0;
        this.mstrIDNo = "";
        this.mstrLongName = "";
        this.mstrUserComment = "";
        mstrResourceType = null;
        mdEndangermentWeighting = 1.0D;
        mdLoadMax = 1.0D;
        mdEfficiency = 1;
        mdNumberWorkingUnits = 1;
        isNew = false;
        clearCapsAndBurdons();
    }

    protected void updateBurdonLoaded(long plStart, long plEnd) {
        // Only widens the loaded burdon range; it never shrinks it.
        if (plStart < getCapNBurTransivator().mlBurdonLoadedFrom)
            getCapNBurTransivator().mlBurdonLoadedFrom = plStart;
        if (plEnd > getCapNBurTransivator().mlBurdonLoadedUntil)
            getCapNBurTransivator().mlBurdonLoadedUntil = plEnd;
    }

    /**
     * Copies the calendar by its fields, taking the hour from the 24-hour field. The time zone is
     * set after the fields, which can shift the instant.
     */
    private Calendar fastCloneCalendar(Calendar poTarget) {

        int currentYear = poTarget.get(Calendar.YEAR);
        int currentMonth = poTarget.get(Calendar.MONTH);
        int currentDate = poTarget.get(Calendar.DAY_OF_MONTH);
        int currentHour = poTarget.get(Calendar.HOUR_OF_DAY);
        int currentMinute = poTarget.get(Calendar.MINUTE);
        int currentSecond = poTarget.get(Calendar.SECOND);
        int currentMilliSecond = poTarget.get(Calendar.MILLISECOND);
        TimeZone tz = poTarget.getTimeZone();

        Calendar cal = new GregorianCalendar(currentYear, currentMonth, currentDate, currentHour, currentMinute, currentSecond);
        // Milliseconds are set separately because the field constructor stops at seconds.
        cal.set(Calendar.MILLISECOND, currentMilliSecond);
        cal.setTimeZone(tz);
        return cal;
    }

    /**
     * Load all CapacityEntries visible in the diagram.
     *
     * @param l_startTime
     * @param l_endTime
     * @param a_diag
     */
    public synchronized void loadCapacity(Calendar l_startTime, Calendar l_endTime, JPODjtResourceDiagram a_diag, JPODjtResourceSheet a_sheet) {
        // Entries are collected here, starting from the diagram's current entries.
        Vector loEntries = new Vector();

        POWorkCalendar loWorkCalendar = JPOInterface.getAppExt().getWorkCalendar();
        // Works on copies, so the caller's calendars are not moved.
        l_startTime = fastCloneCalendar(l_startTime);
        l_endTime = fastCloneCalendar(l_endTime);

        int liCurrentUnit = -1;
        Calendar loUnitStart = null;
        Calendar loUnitEnd = null;
        int liUnitCapacity = 0;
        int liUnitBurdon = 0;
        boolean lbUnitStarted = false;
        boolean lbUnitHasWorkdays = false;

        // The frame decides the aggregation unit and the view type passed to factoryCapacityEntry.
        JPODjtFrame loFrame = ((JPODjtGanttChart) a_sheet.getGanttChart()).getFrame();
        int liUnitSetting = loFrame.getResourceAggregationUnit();
        int liViewType = loFrame.getResourceViewType();

        // aggregation unit: 1 day, 2 week, 3 month, 4 year, 5 quarter
        if (liUnitSetting == JPODjtFrame.RESUNIT_WEEK) {
            // Week: both ends first go to the lower bound of their day, then to the Monday and the
            // Sunday of their week, as the calendar defines the week.
            POWorkCalendar.setCalToDayBoundLower(l_startTime);
            POWorkCalendar.setCalToDayBoundLower(l_endTime);

            l_startTime.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            l_endTime.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        }
        if (liUnitSetting == JPODjtFrame.RESUNIT_MONTH) {
            // Month and year: the start goes to the first day and the end to the last day of its
            // month or year.
            l_startTime.set(Calendar.DAY_OF_MONTH, 1);
            l_endTime.set(Calendar.DAY_OF_MONTH, l_endTime.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        if (liUnitSetting == JPODjtFrame.RESUNIT_YEAR) {
            l_startTime.set(Calendar.DAY_OF_YEAR, 1);
            l_endTime.set(Calendar.DAY_OF_YEAR, l_endTime.getActualMaximum(Calendar.DAY_OF_YEAR));
        }
        if (liUnitSetting == JPODjtFrame.RESUNIT_QUARTER) {
            // Quarter: the start goes to day 1 of the quarter's first month. The end goes to day 1
            // of month index (quarter - 1) * 3 + 4, so an end in May (quarter 2) becomes the first
            // of August.
            int liQuarStart = (l_startTime.get(Calendar.MONTH) / 3) + 1;
            int liQuarEnd = (l_endTime.get(Calendar.MONTH) / 3) + 1;
            POWorkCalendar.setCalToDayBoundLower(l_startTime);
            POWorkCalendar.setCalToDayBoundLower(l_endTime);

            l_startTime.set(Calendar.DAY_OF_MONTH, 1);
            l_startTime.set(Calendar.MONTH, (liQuarStart - 1) * 3);
            l_endTime.set(Calendar.DAY_OF_MONTH, 1);
            l_endTime.set(Calendar.MONTH, (liQuarEnd - 1) * 3 + 4);
        }
        if (liUnitSetting == JPODjtFrame.RESUNIT_DAY) {
            // Day: the start goes to the lower bound of its day and the end to the upper bound of
            // its day.
            POWorkCalendar.setCalToDayBoundLower(l_startTime);
            POWorkCalendar.setCalToDayBoundUpper(l_endTime);
        }

        // work on a smaller time range
        if (l_startTime.getTimeInMillis() < loWorkCalendar.getFirstDay().getDate().getTime())
            l_startTime.setTimeInMillis(loWorkCalendar.getFirstDay().getDate().getTime());
        // Both ends are clamped between the first and last day of the work calendar.
        if (l_endTime.getTimeInMillis() < loWorkCalendar.getFirstDay().getDate().getTime())
            l_endTime.setTimeInMillis(loWorkCalendar.getFirstDay().getDate().getTime());
        if (l_startTime.getTimeInMillis() > loWorkCalendar.getLastDay().getDate().getTime())
            l_startTime.setTimeInMillis(loWorkCalendar.getLastDay().getDate().getTime());
        if (l_endTime.getTimeInMillis() > loWorkCalendar.getLastDay().getDate().getTime())
            l_endTime.setTimeInMillis(loWorkCalendar.getLastDay().getDate().getTime());

        LOG.debug(Printf.format(JPOMessages.getString("i_Zeichne"), new String[] { getShortName(), moSDF.format(l_startTime.getTime()),
            moSDF.format(l_endTime.getTime()) }));

        // Day numbers; adding 1 makes the end exclusive, so the last day is still included.
        int ln_StartTime = (int) (l_startTime.getTime().getTime() / MILLISECPERDAY);
        int ln_EndTime;
        ln_EndTime = (int) (l_endTime.getTime().getTime() / MILLISECPERDAY);
        ln_EndTime++;

        int ln_Cap;
        int ln_Burdon;

        // Existing entries lying completely inside the new range are destroyed and dropped;
        // entries reaching outside it are kept.
        if (a_diag.getEntries() != null) {
            loEntries.addAll(Arrays.asList(a_diag.getEntries()));
            List<DjtDiagramEntry> loToRemove = new Vector<>();
            for (DjtDiagramEntry loEnt : a_diag.getEntries()) {
                if (loEnt.getStartTimeAsLong() >= l_startTime.getTime().getTime() && loEnt.getEndTimeAsLong() <= l_endTime.getTime().getTime()) {
                    loToRemove.add(loEnt);
                }
            }
            loEntries.removeAll(loToRemove);
            for (DjtDiagramEntry e : loToRemove) {
                e.destroy();
            }
        }

        for (int i = ln_StartTime; i < ln_EndTime; i++) {
            try {
                // For each day, reads the capacity (which may load a range) and the burdon.
                // l_startTime and l_endTime are reused as the current day [i, i+1). Progress is
                // reported when the absolute day number is a multiple of 14.
                ln_Cap = getCapacity(i);
                if (mlMaxCap < ln_Cap)
                    mlMaxCap = ln_Cap;
                ln_Burdon = getBurdonComplete(i * MILLISECPERDAY);

                l_startTime.setTime(new Date(i * MILLISECPERDAY));
                l_endTime.setTime(new Date((i + 1) * MILLISECPERDAY));

                Calendar cal = fastCloneCalendar(l_startTime);
                cal.add(Calendar.HOUR, 12);

                // Day unit: one entry per day.
                if (liUnitSetting == JPODjtFrame.RESUNIT_DAY) {
                    JPODjtCapacityEntry l_ce = factoryCapacityEntry(fastCloneCalendar(l_startTime), fastCloneCalendar(l_endTime), ln_Cap, ln_Burdon,
                        liViewType, liUnitSetting);
                    if (null != l_ce) {
                        loEntries.add(l_ce);
                    }
                } else if (liUnitSetting == JPODjtFrame.RESUNIT_WEEK) {
                    // Aggregated units: a change of the unit key (week of year, month, year or
                    // quarter) closes the previous unit, but only if a working day was seen after
                    // its first day; the new unit then starts with this day's figures. Later days
                    // of the same unit add their capacity and burdon and update mlMaxAggCap.
                    if (l_startTime.get(Calendar.WEEK_OF_YEAR) != liCurrentUnit) {
                        // A new week started, so end the eviously one.
                        if (lbUnitHasWorkdays) {
                            // An existing entry covering exactly this unit's span is removed, so
                            // the unit is not shown twice.
                            DjtDiagramEntry loOld = a_diag.getEntry(loUnitStart.getTimeInMillis(), loUnitEnd.getTimeInMillis());
                            if (null != loOld)
                                loEntries.remove(loOld);
                            JPODjtCapacityEntry l_ce = factoryCapacityEntry(fastCloneCalendar(loUnitStart), fastCloneCalendar(loUnitEnd),
                                liUnitCapacity, liUnitBurdon, liViewType, liUnitSetting);
                            if (null != l_ce)
                                loEntries.add(l_ce);
                        }
                        liCurrentUnit = l_startTime.get(Calendar.WEEK_OF_YEAR);
                        liUnitCapacity = ln_Cap;
                        liUnitBurdon = ln_Burdon;
                        loUnitStart = fastCloneCalendar(l_startTime);
                        loUnitEnd = fastCloneCalendar(l_endTime);
                        lbUnitStarted = true;
                        lbUnitHasWorkdays = false;
                    } else {
                        liUnitCapacity += ln_Cap;
                        if (mlMaxAggCap < liUnitCapacity)
                            mlMaxAggCap = liUnitCapacity;
                        liUnitBurdon += ln_Burdon;
                        loUnitEnd = fastCloneCalendar(l_endTime);
                        // lbUnitHasWorkdays is set only by days after the first one of a unit,
                        // because each new unit starts it at false.
                        lbUnitHasWorkdays |= loWorkCalendar.isWorkDay(l_startTime.getTime());
                    }
                } else if (liUnitSetting == JPODjtFrame.RESUNIT_MONTH) {
                    if (l_startTime.get(Calendar.MONTH) != liCurrentUnit) {
                        // A new month started, so end the eviously one.
                        if (lbUnitHasWorkdays && null != loUnitStart && null != loUnitEnd) {
                            DjtDiagramEntry loOld = a_diag.getEntry(loUnitStart.getTimeInMillis(), loUnitEnd.getTimeInMillis());
                            if (null != loOld)
                                loEntries.remove(loOld);
                            JPODjtCapacityEntry l_ce = factoryCapacityEntry(fastCloneCalendar(loUnitStart), fastCloneCalendar(loUnitEnd),
                                liUnitCapacity, liUnitBurdon, liViewType, liUnitSetting);
                            if (null != l_ce)
                                loEntries.add(l_ce);
                        }
                        liCurrentUnit = l_startTime.get(Calendar.MONTH);
                        liUnitCapacity = ln_Cap;
                        liUnitBurdon = ln_Burdon;
                        loUnitStart = fastCloneCalendar(l_startTime);
                        loUnitEnd = fastCloneCalendar(l_endTime);
                        lbUnitStarted = true;
                        lbUnitHasWorkdays = false;
                    } else {
                        liUnitCapacity += ln_Cap;
                        if (mlMaxAggCap < liUnitCapacity)
                            mlMaxAggCap = liUnitCapacity;
                        liUnitBurdon += ln_Burdon;
                        loUnitEnd = fastCloneCalendar(l_endTime);
                        lbUnitHasWorkdays |= loWorkCalendar.isWorkDay(l_startTime.getTime());
                    }
                } else if (liUnitSetting == JPODjtFrame.RESUNIT_YEAR) {
                    if (l_startTime.get(Calendar.YEAR) != liCurrentUnit) {
                        // A new year started, so end the eviously one.
                        if (lbUnitHasWorkdays && null != loUnitStart && null != loUnitEnd) {
                            JPODjtCapacityEntry l_ce = factoryCapacityEntry(fastCloneCalendar(loUnitStart), fastCloneCalendar(loUnitEnd),
                                liUnitCapacity, liUnitBurdon, liViewType, liUnitSetting);
                            DjtDiagramEntry loOld = a_diag.getEntry(loUnitStart.getTimeInMillis(), loUnitEnd.getTimeInMillis());
                            if (null != loOld)
                                loEntries.remove(loOld);
                            if (null != l_ce)
                                loEntries.add(l_ce);
                        }
                        liCurrentUnit = l_startTime.get(Calendar.YEAR);
                        liUnitCapacity = ln_Cap;
                        liUnitBurdon = ln_Burdon;
                        loUnitStart = fastCloneCalendar(l_startTime);
                        loUnitEnd = fastCloneCalendar(l_endTime);
                        lbUnitStarted = true;
                        lbUnitHasWorkdays = false;
                    } else {
                        liUnitCapacity += ln_Cap;
                        if (mlMaxAggCap < liUnitCapacity)
                            mlMaxAggCap = liUnitCapacity;
                        liUnitBurdon += ln_Burdon;
                        loUnitEnd = fastCloneCalendar(l_endTime);
                        lbUnitHasWorkdays |= loWorkCalendar.isWorkDay(l_startTime.getTime());
                    }
                } else if (liUnitSetting == JPODjtFrame.RESUNIT_QUARTER) {
                    // Quarter key from 1 to 4, derived from the zero-based month; month index 7
                    // (August) is quarter 3.
                    int loQuarter = (l_startTime.get(Calendar.MONTH) / 3) + 1;
                    if (loQuarter != liCurrentUnit) {
                        // A new quarter started, so end the eviously one.
                        if (lbUnitHasWorkdays && null != loUnitStart && null != loUnitEnd) {
                            DjtDiagramEntry loOld = a_diag.getEntry(loUnitStart.getTimeInMillis(), loUnitEnd.getTimeInMillis());
                            if (null != loOld)
                                loEntries.remove(loOld);
                            JPODjtCapacityEntry l_ce = factoryCapacityEntry(fastCloneCalendar(loUnitStart), fastCloneCalendar(loUnitEnd),
                                liUnitCapacity, liUnitBurdon, liViewType, liUnitSetting);
                            if (null != l_ce)
                                loEntries.add(l_ce);
                        }
                        liCurrentUnit = loQuarter;
                        liUnitCapacity = ln_Cap;
                        liUnitBurdon = ln_Burdon;
                        loUnitStart = fastCloneCalendar(l_startTime);
                        loUnitEnd = fastCloneCalendar(l_endTime);
                        lbUnitStarted = true;
                        lbUnitHasWorkdays = false;
                    } else {
                        liUnitCapacity += ln_Cap;
                        if (mlMaxAggCap < liUnitCapacity)
                            mlMaxAggCap = liUnitCapacity;
                        liUnitBurdon += ln_Burdon;
                        loUnitEnd = fastCloneCalendar(l_endTime);
                        lbUnitHasWorkdays |= loWorkCalendar.isWorkDay(l_startTime.getTime());
                    }
                }
                // only refresh time by condition for increase speed.
                if (0 == (i % 14))
                    a_sheet.progressElementState(((i - ln_StartTime) * 100) / (ln_EndTime - ln_StartTime));
            } catch (POExcWorkCalendarExceeded exceeded) { // continue
            } catch (POException ex) {
                // A day beyond the work calendar is skipped silently; other errors are logged and
                // the loop continues.
                LOG.error(ex, ex);
            }
        }
        // close the last started unit
        if (lbUnitStarted) {
            // After the loop, the last started unit is always closed, whether or not it has
            // working days. lbUnitStarted is set only in the aggregated modes.
            DjtDiagramEntry loOld = a_diag.getEntry(loUnitStart.getTimeInMillis(), loUnitEnd.getTimeInMillis());
            if (null != loOld)
                loEntries.remove(loOld);
            JPODjtCapacityEntry l_ce = factoryCapacityEntry(fastCloneCalendar(loUnitStart), fastCloneCalendar(loUnitEnd), liUnitCapacity, liUnitBurdon,
                liViewType, liUnitSetting);
            if (null != l_ce)
                loEntries.add(l_ce);

        }
        ((JPODjtTimeLine) a_sheet.getTimeLine()).setRepaintable(false);

        // Repainting of the time line is off while the entries are replaced and the diagram's
        // maximum is computed.
        a_diag.setEntries((DjtDiagramEntry[]) loEntries.toArray(new DjtDiagramEntry[0]));
        // The diagram maximum is the largest capacity among absolute entries, or Long.MIN_VALUE
        // when there are none.
        long llMax = Long.MIN_VALUE;
        for (DjtDiagramEntry loEnt : a_diag.getEntries()) {
            if (loEnt instanceof JPODjtCapacityEntryAbsolute) {
                JPODjtCapacityEntryAbsolute loAbsWnr = (JPODjtCapacityEntryAbsolute) loEnt;
                llMax = Math.max(llMax, (long) loAbsWnr.getCapacity());
            }
        }
        a_diag.mlMaxCap = llMax;

        ((JPODjtTimeLine) a_sheet.getTimeLine()).setRepaintable(true);
    }

    /**
     * Searches in the resource and the subresources. Inverted capacity is not search. (May cause wrong allocation at this moment).
     *
     * @param poBeginTime the time when the burdon should start.
     * @param poEndTime the time when the burdon should end.
     * @param plDemand the amount of minutes that are needed. The number will be reduced while searching.
     * @param pbDirectionFwd the direction of the searching. If true, it searches in future.
     * @param pbExclusive the rule for hiring. If there are in this timerange other burdons already, then the result is not accepted.
     * @param pbContinuous the rule for hiring. If there are capacity.availiable = 0 burdons already, then the result is not accepted.
     * @param lfLoadFactor the load factor for the capacity. If 0.5 is given, then the half of the capacity is used.
     * @param pfIntensity the factor of the work intensity, used when greater than 0.
     * @param pbIgnoreCurrentBurdons if true, the existing burdons are ignored.
     * @return a Vector of burdonelements that fullfill the goal.
     * @throws POException error on exceeding calender or error on reading burdon/capacity.
     */
    public Collection<JPOInterfaceBurdonElement> getCapacityRangeAvailable(Date poBeginTime, Date poEndTime, long plDemand, boolean pbDirectionFwd,
        boolean pbExclusive, boolean pbContinuous, double lfLoadFactor, float pfIntensity, boolean pbIgnoreCurrentBurdons) throws POException {

        // The application property selects fine scheduling, which works with times of day, or
        // day-based scheduling.
        POAppProperty loType = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_ACTIONTASK_RESOURCE_SCHEDULING);
        if (loType.getValue().equals(POApplicationProperties.PROP_ACTIONTASK_RESOURCE_SCHEDULING_TYPE_FINE)) {
            Collection<JPOInterfaceBurdonElement> loBurdons = new Vector<>();
            long llOriginalStartDate = poBeginTime.getTime();
            long llDemand = plDemand;
            long llCurrentDate;
            llCurrentDate = llOriginalStartDate;

            // A zero demand sets the end equal to the begin; the loop below then does not run and
            // the result is empty.
            if (llDemand == 0)
                poEndTime.setTime(poBeginTime.getTime());

            // the working time is multiplied with the number of leaf resources below this resource
            int liCount = 1;
            // A PO2Resource with descendants counts its leaf descendants (those without children)
            // and multiplies the day's working time by that count, so two leaves double it.
            // Without descendants the count stays 1.
            if (this instanceof PO2Resource) {
                PO2Resource loThis = (PO2Resource) this;
                Collection<PO2Resource> loCol = new Vector<>();
                loThis.getChildrenRecursiv(loCol);
                if (loCol.size() > 0) {
                    liCount--;
                    // count all leafs (sub child has no childs)
                    for (PO2Resource loOneChildRes : loCol) {
                        if (loOneChildRes.getChildren().size() == 0)
                            liCount++;
                    }
                }
            }

            while (llDemand > 0) {
                // Each step looks at the day holding the current time: its capacity object, and
                // its working interval from this resource's calendar.
                PO2CapacityDay loCap = getCapacityObject((llCurrentDate / MILLISECPERDAY));
                POWorkCalendarDay loDay = JPOInterface.getInstance().getAppExtension().getWorkCalendar().getDayObject(new Date((llCurrentDate / MILLISECPERDAY)
                    * MILLISECPERDAY), getCalendarFK());

                long llWorkingTimeLeft = 0;
                // Working time left after the current time (forward) or before it (backward), in
                // minutes.
                if (pbDirectionFwd)
                    // convert time to minutes
                    llWorkingTimeLeft = loDay.getTimeAfter(llCurrentDate) / 60000L;
                else
                    llWorkingTimeLeft = loDay.getTimeBefore(llCurrentDate) / 60000L;
                llWorkingTimeLeft = llWorkingTimeLeft * liCount;

                // A day without capacity data stops the search with a scheduling exception.
                if (null == loCap) {
                    throw new POExcSchedule(1234, Printf.format(JPOMessages.getString("p_po2_res_KapbereichUeberschr"), getShortName()));
                }

                // The day's complete burdon, loaded if needed, or 0 when current burdons are
                // ignored.
                long llBurdon = getBurdons((llCurrentDate / MILLISECPERDAY)).getBurdonComplete();
                if (pbIgnoreCurrentBurdons)
                    llBurdon = 0;

                // Usable capacity is capacity times load factor times efficiency, capped by the
                // remaining working time scaled the same way. Free capacity is usable capacity
                // minus the burdon, at least 0, and a positive intensity reduces it further.
                // Example: capacity 480, load 0.5, efficiency 1, 600 minutes left and burdon 100
                // give 240 usable and 140 free; with intensity 0.5, the free capacity is 70.
                long llCap = (long) (((loCap.getCapacity()) * (lfLoadFactor) * getEfficiency()));
                llCap = (long) Math.min(llCap, (llWorkingTimeLeft * (lfLoadFactor) * getEfficiency()));
                long llFreeCap = Math.max(0, llCap - llBurdon);
                if (pfIntensity > 0.0) {
                    long llTemp = Math.round(llFreeCap * pfIntensity);
                    llFreeCap = Math.min(llFreeCap, llTemp);
                }

                // Rejection discards what was collected and restarts the full demand at the next
                // day's interval start (forward) or the previous day's interval end (backward). A
                // day is rejected when a continuous request meets a day with capacity but no free
                // room, when an exclusive request meets any burdon, or when nothing has been
                // collected yet and the day has no free room.
                if ((pbContinuous && llFreeCap <= 0 && llCap > 0) || (pbExclusive && llBurdon > 0)
                    || (loBurdons.isEmpty() && llFreeCap == 0)) {
                    loBurdons.clear();
                    llDemand = plDemand;
                    if (pbDirectionFwd)
                        llCurrentDate = JPOInterface.getInstance().getAppExtension().getWorkCalendar().getDayObject(
                            new Date(loDay.getDate().getTime() + MILLISECPERDAY), getCalendarFK()).getIntervalFrom().getTime();
                    else
                        llCurrentDate = JPOInterface.getInstance().getAppExtension().getWorkCalendar().getDayObject(
                            new Date(loDay.getDate().getTime() - MILLISECPERDAY), getCalendarFK()).getIntervalTo().getTime();
                } else if (llFreeCap >= llDemand) {
                    // Enough room: the rest of the demand is booked on this day, and the end is
                    // the current time moved by the remaining minutes. Demand 600, with 240 free
                    // on the first day and 480 on the next, books 240 and then 360, ending 6 hours
                    // after the next day's interval start.
                    if (loBurdons.isEmpty()) // the start was exlusive or continuous
                        poBeginTime.setTime(llCurrentDate);
                    if (pbDirectionFwd)
                        poEndTime.setTime(llCurrentDate + llDemand * 60L * 1000L);
                    else
                        poEndTime.setTime(llCurrentDate - llDemand * 60L * 1000L);

                    JPOInterfaceBurdonElement bu = JPOInterface.getAppExt().factoryBurdonElement();
                    bu.setDay(loCap.getCapacityDayDate().getTime() / MILLISECPERDAY);
                    bu.setResID(getID());
                    bu.setBurdon(Math.round(llDemand));
                    loBurdons.add(bu);
                    llDemand = 0;
                } else {
                    // Partial day: the free minutes are booked, the end is moved provisionally,
                    // and the search continues at the adjacent day's working interval. A day with
                    // no free room, while something is collected and the request is not
                    // continuous, books 0 here.
                    llDemand = llDemand - llFreeCap;
                    if (loBurdons.isEmpty())
                        poBeginTime.setTime(llCurrentDate);
                    if (pbDirectionFwd)
                        poEndTime.setTime(llCurrentDate + llDemand * 60L * 1000L);
                    else
                        poEndTime.setTime(llCurrentDate - llDemand * 60L * 1000L);
                    JPOInterfaceBurdonElement bu = JPOInterface.getAppExt().factoryBurdonElement();
                    bu.setDay(loCap.getCapacityDay());
                    bu.setResID(getID());
                    bu.setBurdon(Math.round(llFreeCap));
                    loBurdons.add(bu);

                    if (pbDirectionFwd)
                        llCurrentDate = JPOInterface.getInstance().getAppExtension().getWorkCalendar().getDayObject(
                            new Date(loDay.getDate().getTime() + MILLISECPERDAY), getCalendarFK()).getIntervalFrom().getTime();
                    else
                        llCurrentDate = JPOInterface.getInstance().getAppExtension().getWorkCalendar().getDayObject(
                            new Date(loDay.getDate().getTime() - MILLISECPERDAY), getCalendarFK()).getIntervalTo().getTime();
                }
            }
            return loBurdons;
        } else {
            // Day-based mode works on whole days; begin and end are snapped to the working
            // interval bounds of the first and last days used.
            POWorkCalendar loCalendar = JPOInterface.getAppExt().getWorkCalendar();
            Collection loBurdons = new Vector();
            long llStartTemp;
            long llEndTemp;
            PO2CapacityDay loCap;
            // A zero demand returns an empty result with the end equal to the begin.
            if (plDemand == 0) {
                poEndTime.setTime(poBeginTime.getTime());
                return loBurdons;
            }
            // 1. Auslesen bis es frei Kapazitäten gibt.

            if (pbDirectionFwd) {
                // The forward search starts one day before the begin, so the first GET_NEXT lookup
                // lands on the begin's own day.
                llStartTemp = poBeginTime.getTime() - MILLISECPERDAY;
                llEndTemp = llStartTemp;

                long llDemand = plDemand;
                while (llDemand > 0) {
                    llStartTemp = llEndTemp;

                    loCap = getCapacityObject((llStartTemp / MILLISECPERDAY), GET_NEXT);
                    if (null == loCap) {
                        throw new POExcSchedule(1234, Printf.format(JPOMessages.getString("p_po2_res_KapbereichUeberschr"), getShortName()));
                    }

                    llStartTemp = loCap.getCapacityDayDate().getTime();
                    long llTempBurdon = getBurdonComplete(llStartTemp);
                    if (pbIgnoreCurrentBurdons)
                        llTempBurdon = 0;
                    // Free capacity is capacity times load factor times efficiency minus the day's
                    // burdon, at least 0, and reduced by a positive intensity. In this mode there
                    // is no working-time cap.
                    long llOriginalCap = (long) (((loCap.getCapacity()) * (lfLoadFactor) * getEfficiency()));
                    long llFreeCap = Math.max(0, llOriginalCap - llTempBurdon);
                    if (pfIntensity > 0.0) {
                        long llTemp = Math.round(llFreeCap * pfIntensity);
                        llFreeCap = Math.min(llFreeCap, llTemp);
                    }

                    // On rejection the demand resets, the begin moves to this day's interval
                    // start, and the next iteration continues from this day.
                    if ((pbContinuous && llFreeCap <= 0 && llOriginalCap > 0) || (pbExclusive && llTempBurdon > 0)
                        || (loBurdons.isEmpty() && llFreeCap == 0)) { // Nicght gefunden
                        llDemand = plDemand;
                        llEndTemp = loCap.getCapacityDayDate().getTime();
                        poBeginTime.setTime(loCalendar.getDayObject(new Date(llEndTemp), getCalendarFK()).getIntervalFrom().getTime());
                        loBurdons.clear();
                    } else if (llFreeCap > llDemand) { // Freier Zeitraum gefunden
                        // More room than demand books the demand and ends the search. Room exactly
                        // equal to the demand is handled by the branch below, which books the free
                        // amount and also brings the demand to 0.
                        llEndTemp = loCap.getCapacityDayDate().getTime();
                        if (loBurdons.isEmpty())
                            poBeginTime.setTime(loCalendar.getDayObject(new Date(llStartTemp), getCalendarFK()).getIntervalFrom().getTime());
                        JPOInterfaceBurdonElement bu = JPOInterface.getAppExt().factoryBurdonElement();
                        bu.setDay(loCap.getCapacityDayDate().getTime() / MILLISECPERDAY);
                        bu.setResID(getID());
                        bu.setBurdon(Math.round(llDemand));
                        loBurdons.add(bu);
                        llDemand = 0;
                    } else { // Entsprechen den restlichen Bedarf setzen und weiter machen
                        llDemand = llDemand - llFreeCap;
                        llEndTemp = loCap.getCapacityDayDate().getTime();
                        if (loBurdons.isEmpty())
                            poBeginTime.setTime(loCalendar.getDayObject(new Date(llStartTemp), getCalendarFK()).getIntervalFrom().getTime());
                        JPOInterfaceBurdonElement bu = JPOInterface.getAppExt().factoryBurdonElement();
                        bu.setDay(loCap.getCapacityDay());
                        bu.setResID(getID());
                        bu.setBurdon(Math.round(llFreeCap));
                        loBurdons.add(bu);
                    }
                }
                // The end is the working interval end of the last day examined.
                poEndTime.setTime(loCalendar.getDayObject(new Date(llEndTemp), getCalendarFK()).getIntervalTo().getTime());
            } else {
                // The backward search starts from the begin itself, so with GET_PREV the first day
                // examined is the day before the begin's day.
                llEndTemp = (poBeginTime.getTime());
                llStartTemp = llEndTemp;

                long llDemand = plDemand;
                while (llDemand > 0) {
                    llEndTemp = llStartTemp;

                    loCap = getCapacityObject((llEndTemp / MILLISECPERDAY), GET_PREV);
                    if (null == loCap) {
                        throw new POExcSchedule(1234, Printf.format(JPOMessages.getString("p_po2_res_KapbereichUeberschr"), getShortName()));
                    }

                    llEndTemp = loCap.getCapacityDayDate().getTime();
                    long llTempBurdon = getBurdonComplete(loCap.getCapacityDayDate().getTime());
                    if (pbIgnoreCurrentBurdons)
                        llTempBurdon = 0;
                    long llOriginalCap = (long) (((loCap.getCapacity()) * (lfLoadFactor) * getEfficiency()));
                    long llFreeCap = Math.max(0, llOriginalCap - llTempBurdon);
                    if (pfIntensity > 0.0) {
                        long llTemp = Math.round(llFreeCap * pfIntensity);
                        llFreeCap = Math.min(llFreeCap, llTemp);
                    }

                    // Same rules as the forward search, with begin and end swapped: the begin
                    // becomes the interval end of the latest day used, and the end the interval
                    // start of the earliest.
                    if (pbContinuous && llFreeCap <= 0 && llOriginalCap > 0 || (pbExclusive && llTempBurdon > 0)
                        || (loBurdons.isEmpty() && llFreeCap == 0)) { // Nicht gefunden
                        llDemand = plDemand;
                        llStartTemp = loCap.getCapacityDayDate().getTime();
                        poBeginTime.setTime(loCalendar.getDayObject(new Date(llStartTemp), getCalendarFK()).getIntervalTo().getTime());
                        loBurdons.clear();
                    } else if (llFreeCap > llDemand) { // Freier Zeitraum gefunden
                        llStartTemp = loCap.getCapacityDayDate().getTime();
                        if (loBurdons.isEmpty())
                            poBeginTime.setTime(loCalendar.getDayObject(new Date(llEndTemp), getCalendarFK()).getIntervalTo().getTime());
                        JPOInterfaceBurdonElement bu = JPOInterface.getAppExt().factoryBurdonElement();
                        bu.setDay(loCap.getCapacityDay());
                        bu.setResID(getID());
                        bu.setBurdon(Math.round(llDemand));
                        loBurdons.add(bu);
                        llDemand = 0;
                    } else { // Entsprechen den restlichen Bedarf setzen und weiter machen
                        llDemand = llDemand - llFreeCap;
                        llStartTemp = loCap.getCapacityDayDate().getTime();
                        if (loBurdons.isEmpty())
                            poBeginTime.setTime(loCalendar.getDayObject(new Date(llEndTemp), getCalendarFK()).getIntervalTo().getTime());
                        JPOInterfaceBurdonElement bu = JPOInterface.getAppExt().factoryBurdonElement();
                        bu.setDay(loCap.getCapacityDay());
                        bu.setResID(getID());
                        bu.setBurdon(Math.round(llFreeCap));
                        loBurdons.add(bu);
                    }
                }
                poEndTime.setTime(loCalendar.getDayObject(new Date(llStartTemp), getCalendarFK()).getIntervalFrom().getTime());
            }
            return loBurdons;
        }
    }

    /**
     * modes for getCapacityObject
     */
    public static int GET_EXACT = 0;

    public static int GET_PREV = 1;

    public static int GET_NEXT = 2;

    /**
     * Returns the capacity object of a day.
     *
     * @param plDay the requested day.
     * @param piGetMask GET_EXACT for the day itself, GET_PREV for the day before and GET_NEXT for the day after.
     * @return The Capacityobject wanted, or null for an unknown mask.
     */
    public PO2CapacityDay getCapacityObject(long plDay, int piGetMask) throws POException {
        // GET_PREV and GET_NEXT look up the neighbouring day. Changing plDay does not affect the
        // caller, because it is a copy of the argument.
        if (piGetMask == GET_EXACT) {
            return getCapacityObject(plDay);
        } else
            if (piGetMask == GET_PREV) {
                return getCapacityObject(plDay -= 1);
            } else
                if (piGetMask == GET_NEXT) {
                    return getCapacityObject(plDay += 1);
                }
        return null;
    }

    /**
     * Returns the IDs of the direct sub-resources. Callers in this class treat null or empty as no
     * sub-resources and read each element as a Number.
     */
    public abstract Collection<Long> hasSubResource();

    public Collection<PO2CapacityDay> getCapacityObjects(long plFrom, long plUntil) throws POException {
        // plFrom and plUntil are in milliseconds.
        if (plFrom == plUntil)
            plUntil += MILLISECPERDAY;
        // Equal from and until are widened to one day; otherwise each day in [from, until) is
        // looked up, loading as needed, and days without a capacity object are left out.
        List<PO2CapacityDay> loReturn = new Vector<>();
        for (; plFrom < plUntil; plFrom += MILLISECPERDAY) {
            PO2CapacityDay loDay = getCapacityObject(plFrom / MILLISECPERDAY);
            if (null != loDay)
                loReturn.add(loDay);
        }
        return loReturn;
    }

    /**
     * return available capacity in a given timeunit
     *
     * @param poUnit the given timeunit to get the capacities for
     */
    public long getCapacity(POTimeUnit poUnit) {
        // Sums the daily capacities over the [first, last) day numbers, loading as needed.
        long llStartInc = poUnit.getFirstTimeIncrement() / MILLISECPERDAY;
        long llEndInc = poUnit.getLastTimeIncrement() / MILLISECPERDAY;
        long llCapacity = 0;
        for (long i = llStartInc; i < llEndInc; i++)
            llCapacity += getCapacity((int) i);
        return llCapacity;
    }

    /**
     * Sort resources by there shortnames ignoring case differences.
     */
    @Override
    public int compareTo(Object o) {
        // The comparison ignores case by upper-casing both short names.
        return getShortName().toUpperCase().compareTo(((JPOInterfaceResource) o).getShortName().toUpperCase());
    }

    /**
     * helper class handles the capacities and burdons.
     */
    class CapAndBurdonTransivator implements Serializable {
        /**
         * An inner class, so each holder belongs to its resource. Both maps are keyed by day
         * number.
         */
        public TreeMap<Long, JPOBurdonDay> mBurdons = new TreeMap<>();

        public TreeMap<Long, PO2CapacityDay> moCapacity = new TreeMap<>();

        /**
         * MAX_VALUE/MIN_VALUE mark an empty range. The capacity checks treat until as inclusive,
         * while the burdon checks in getBurdons treat it as exclusive.
         */
        public long mlCapLoadedFrom = Long.MAX_VALUE;

        public long mlCapLoadedUntil = Long.MIN_VALUE;

        public long mlBurdonLoadedFrom = Long.MAX_VALUE;

        public long mlBurdonLoadedUntil = Long.MIN_VALUE;
    }

    protected CapAndBurdonTransivator getCapNBurTransivator() {
        // Overridable: a subclass that returns another holder redirects every cache access in this
        // class.
        return moCAndB;
    }

    /**
     * set the to mailadress
     * 
     * @param pstrMailsTo
     *            mailadresse to
     */
    public void setMailsTO(String pstrMailsTo) {
        mstrMailsTO = pstrMailsTo;
    }

    /**
     * set the cc adress
     * 
     * @param pstrMailsCC
     *            cc adress
     */
    public void setMailsCC(String pstrMailsCC) {
        mstrMailsCC = pstrMailsCC;
    }

    /**
     * @return the to mailadress
     */
    public String getMailsTO() {
        return mstrMailsTO;
    }

    /**
     * @return the cc mailadress
     */
    public String getMailsCC() {
        return mstrMailsCC;
    }

    /**
     * get the efficiency for the precision plannings
     * 
     * @return efficiency
     */
    public double getFineplEfficiency() {
        return moFineplEfficiency;
    }

    /**
     * set the efficiency for the precision plannings
     * 
     * @param poFineplEfficiency
     *            efficiency
     */
    public void setFineplEfficiency(double poFineplEfficiency) {
        this.moFineplEfficiency = poFineplEfficiency;
    }

    /**
     * get the capacity unit
     * 
     * @return unit of capacity
     */
    public String getCapacityUnit() {
        // Falls back to the localised hours label when the property is missing or blank.
        String unit = JPOMessages.getString("l_Stunden");
        String lstrTmp = this.getProperty(PROP_CAPACITY_UNIT);
        if (null != lstrTmp && lstrTmp.trim().length() > 0)
            unit = lstrTmp;
        return unit;
    }

    /**
     * Checks every day of the loaded range; a day that is not in the list is read from the database.
     */
    protected void checkBurdons() {
        // Runs only when some days are cached. A copy of the cache decides which days of the
        // loaded range are missing; each missing day is read from the database on its own and
        // added through addDBBurdons, and an error for one day is logged while the others
        // continue.
        TreeMap n = new TreeMap(getCapNBurTransivator().mBurdons);
        if (n.size() > 0) {
            for (long start = getCapNBurTransivator().mlBurdonLoadedFrom; start < getCapNBurTransivator().mlBurdonLoadedUntil; start++) {
                if (!n.containsKey(Long.valueOf(start))) {
                    try {
                        Vector loVec = JPOGetDBInterface.getDBInstance().readBurdons(start, String.valueOf(this.getID()), 1);
                        this.addDBBurdons(start, 1, loVec);
                    } catch (Exception e) {
                        LOG.error(e, e);
                    }
                }
            }
        }

    }
}

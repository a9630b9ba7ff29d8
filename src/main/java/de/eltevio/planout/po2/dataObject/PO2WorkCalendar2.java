/*
 * Holds one work calendar as a JPA entity stored in T_CALENDAR, with its persistent columns
 * defined by the annotated getters, and keeps the calendar's days in memory for date and work-day
 * lookups. setWorkCalendarDays must run before any lookup: it indexes each day by the millisecond
 * value of its date, by its ID and, for non-zero work-day numbers, by that number. Date lookups
 * take a day count since 1970 and multiply it by 86400000 to form the key, so they find only days
 * whose dates lie exactly on such a boundary. checkConsistency checks the same day list for gaps
 * and repeated work-day numbers.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.planout.common.dataObject.IPOHasCommonDataProbs;
import de.eltevio.planout.common.dataObject.IPOHasExternalFields;
import de.eltevio.planout.common.dataObject.POCommonDataProbs;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Transient;

@Entity
@Table(name = "T_CALENDAR")
public class PO2WorkCalendar2 implements Serializable, IPOHasCommonDataProbs, OCComboBoxElement, Cloneable,
        IPOHasExternalFields {
    private String mstrShortName;
    private String mstrLongName;
    private String mstrUserComment;
    private long mlId;
    private Long mlGroupFK;
    private String mstrExternalID;
    private String mstrExternalTimeStamp;
    private String mstrIDNumber;
    private boolean mbIsSystemCalendar = false;

    /**
     * Text form of the daily interval table: rows separated by ';', each row holding
     * comma-separated integers; getDailyIntervals and setDailyIntervals convert it to and from an
     * int array.
     */
    private String dailyInterval;

    public void setID(long plID) {
        mlId = plID;
    }

    @Override
    @Id
    @TableGenerator(name = "WORKCAL_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_CALENDAR", initialValue = 1, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.TABLE, generator = "WORKCAL_ID_GEN")
    @Column(name = "CALENDAR_ID")
    public long getID() {
        return mlId;
    }

    @Override
    public void setExternalID(String pstrExt) {
        mstrExternalID = pstrExt;
    }

    @Column(name = "EXTERNAL_ID", nullable = true, length = 1000)
    @Override
    public String getExternalID() {
        return mstrExternalID;
    }

    @Override
    public void setExternalTimeStamp(String poDate) {
        mstrExternalTimeStamp = poDate;
    }

    @Column(name = "EXT_TIMESTAMP", nullable = true, length = 1000)
    @Override
    public String getExternalTimeStamp() {
        return mstrExternalTimeStamp;
    }

    public void setShortName(String pstrName) {
        mstrShortName = pstrName;
    }

    @Column(name = "SHORT_NAME", length = 20, nullable = false)
    @Override
    public String getShortName() {
        return mstrShortName;
    }

    public void setLongName(String pstrName) {
        mstrLongName = pstrName;
    }

    @Column(name = "LONG_NAME", length = 40)
    @Override
    public String getLongName() {
        return mstrLongName;
    }

    @Column(name = "DAILY_INTERVAL", length = 2500)
    public String getDailyInterval() {
        return dailyInterval;
    }

    public void setDailyInterval(String pDailyInterval) {
        dailyInterval = pDailyInterval;
    }

    public void setUserComment(String pstrUserComment) {
        mstrUserComment = pstrUserComment;
    }

    /**
     * Parses dailyInterval into a 7 by 3 array; for example "1,2,3;4,5,6;" fills rows 0 and 1 with
     * {1,2,3} and {4,5,6} and leaves rows 2 to 6 at zero, as a null text leaves every row. Up to
     * seven rows of up to three values fit the array, and each value must parse as an integer.
     */
    @Transient
    public int[][] getDailyIntervals() {
        int[][] intArray = new int[7][3];
        if (null != dailyInterval) {
            String[] rows = dailyInterval.split(";");
            for (int i = 0; i < rows.length; i++) {
                String[] values = rows[i].split(",");
                for (int j = 0; j < values.length; j++) {
                    intArray[i][j] = Integer.parseInt(values[j]);
                }
            }
        }
        return intArray;
    }

    /**
     * Writes exactly three values per row, each row ending in ';', so {{1,2,3},{4,5,6}} becomes
     * "1,2,3;4,5,6;" and reads back unchanged through getDailyIntervals. Each row needs at least
     * three entries; any further entries are not written.
     */
    @Transient
    public void setDailyIntervals(int[][] intArray) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < intArray.length; i++) {
            sb.append(intArray[i][0]);
            sb.append(",");
            sb.append(intArray[i][1]);
            sb.append(",");
            sb.append(intArray[i][2]);
            sb.append(";");
        }
        dailyInterval = sb.toString();
    }

    @Column(name = "USER_COMMENT", nullable = true, length = 10240)
    @Lob
    public String getUserComment() {
        return mstrUserComment;
    }

    @Column(name = "CALENDAR_GROUP_FK")
    public Long getGroupFK() {
        return mlGroupFK;
    }

    public void setGroupFK(Long plGroupFK) {
        this.mlGroupFK = plGroupFK;
    }

    @Override
    @Transient
    public long getParentID() {
        return 0;
    }

    @Override
    @Transient
    public int getSortNumber() {
        return 0;
    }

    @Override
    @Transient
    public String getLabel() {
        return null;
    }

    @Override
    @Transient
    public String getName() {
        return getShortName();
    }

    @Override
    @Transient
    public String getIDNo() {
        return mstrIDNumber;
    }

    @Column(name = "IS_SYSTEM_CALENDAR")
    public boolean isSystemCalendar() {
        return mbIsSystemCalendar;
    }

    public void setSystemCalendar(boolean pbIsSystemCalendar) {
        this.mbIsSystemCalendar = pbIsSystemCalendar;
    }

    @Override
    public POCommonDataProbs getCommonDataProps() {
        return moProbs;
    }

    @Override
    public void setCommonDataProps(POCommonDataProbs poProbs) {
        moProbs = poProbs;
    }

    private POCommonDataProbs moProbs = new POCommonDataProbs();
    private List<POWorkCalendarDay> moAllDays = new Vector<>();
    private TreeMap<Long, POWorkCalendarDay> moDayTree = new TreeMap<>();
    private Map<Long, POWorkCalendarDay> moIDDayView = new HashMap<>();
    /**
     * Keyed by work-day number; days numbered 0 are left out, so a lookup of 0 finds nothing.
     */
    private Map<Long, POWorkCalendarDay> moDayNoToDay = new HashMap<>();
    /**
     * Start at the opposite extremes so the first non-zero work-day number sets both; they keep
     * these values when no day has one.
     */
    private long mlMinimumDay = Long.MAX_VALUE;
    private long mlMaximumDay = Long.MIN_VALUE;

    /**
     * Takes the given list itself as the day list and adds each day to the maps. A later day with
     * the same date millis, ID or work-day number replaces the earlier one in that map, while the
     * list keeps both.
     */
    public void setWorkCalendarDays(List<POWorkCalendarDay> poDays) {
        moAllDays = poDays;
        for (POWorkCalendarDay loOneDay : moAllDays) {
            moDayTree.put(loOneDay.getDate().getTime(), loOneDay);
            moIDDayView.put(loOneDay.getID(), loOneDay);
            if (loOneDay.getWorkDayNumber() != 0) {
                moDayNoToDay.put(loOneDay.getWorkDayNumber(), loOneDay);
                mlMinimumDay = Math.min(mlMinimumDay, loOneDay.getWorkDayNumber());
                mlMaximumDay = Math.max(mlMaximumDay, loOneDay.getWorkDayNumber());
            }
        }
    }

    /**
     * Checks a date-sorted copy, so moAllDays keeps its order. Each day must fall on the day right
     * after the one before, counted as whole days since 1970, else 9001 is thrown; a non-zero
     * work-day number seen before throws 9002, checked first. Example: days 100, 101, 103 fail at
     * 103, and numbers 1, 0, 0, 1 fail at the second 1 while the repeated 0 passes. An empty list
     * passes.
     */
    public void checkConsistency() throws POExpectedException {
        List<POWorkCalendarDay> loDays = new Vector<>(moAllDays);
        if (loDays.size() == 0) {
            return;
        }
        Collections.sort(loDays, new Comparator<POWorkCalendarDay>() {
            @Override
            public int compare(POWorkCalendarDay o1, POWorkCalendarDay o2) {
                return o1.getDate().compareTo(o2.getDate());
            }
        });

        // days since 1970 (milliseconds per day)
        long liStart = loDays.get(0).getDate().getTime() / 86400000L;
        Set<Long> loDayNumbers = new HashSet<>();
        loDayNumbers.add(loDays.get(0).getWorkDayNumber());
        for (int i = 1; i < loDays.size(); i++) {
            // The loop starts at index 1; the first day's number is added to the set beforehand,
            // so a later duplicate of it is caught as well.
            if (loDays.get(i).getWorkDayNumber() != 0 && loDayNumbers.contains(loDays.get(i).getWorkDayNumber())) {
                throw new POExpectedException(9002L, JPOMessages.getString("PO2WorkCalendar2.Num_Betriebstage")); //$NON-NLS-1$
            }
            loDayNumbers.add(loDays.get(i).getWorkDayNumber());
            if (loDays.get(i).getDate().getTime() / 86400000L != liStart + 1) {
                throw new POExpectedException(9001L, JPOMessages.getString("PO2WorkCalendar2.Kalender_enthaelt_luecke")); //$NON-NLS-1$
            }
            liStart++;
        }
    }

    /**
     * Returns the list given to setWorkCalendarDays itself, not a copy.
     */
    @Transient
    public List<POWorkCalendarDay> getWorkCalendarDays() {
        return moAllDays;
    }

    /**
     * Returns the map itself; changes to it affect later lookups through it.
     */
    @Transient
    public Map<Long, POWorkCalendarDay> getIDToDayMapping() {
        return moIDDayView;
    }

    @Override
    public String toString() {
        return getShortName();
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the day list, the index maps and
     * moProbs with this calendar.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PO2WorkCalendar2 loClone = (PO2WorkCalendar2) super.clone();
        return loClone;
    }

    /**
     * The earliest day by date, taken from the tree's smallest key; null when no days are set.
     */
    @Transient
    public POWorkCalendarDay getFirstDay() {
        if (null != moDayTree.firstEntry()) {
            return moDayTree.firstEntry().getValue();
        }
        return null;
    }

    /**
     * The latest day by date, from the tree's largest key; null when no days are set.
     */
    @Transient
    public POWorkCalendarDay getLastDay() {
        if (null != moDayTree.lastEntry()) {
            return moDayTree.lastEntry().getValue();
        }
        return null;
    }

    /**
     * Finds the work-day number for a day given as days since 1970; while that day has number 0,
     * steps one day back when pbBefore is true or forward otherwise. Returns -1 once a step
     * reaches a date not in the calendar. Example: day 100 numbered 0 and day 99 numbered 42 give
     * 42 with pbBefore true. A negative number also stops the walk and is returned as found.
     */
    @Transient
    public long getWorkDayNumber(long plDaysSince1970, boolean pbBefore) throws RemoteException {
        POWorkCalendarDay loDay = moDayTree.get(plDaysSince1970 * 86400000L);
        while (loDay != null) {
            if (loDay.getWorkDayNumber() == 0) {
                plDaysSince1970 = plDaysSince1970 + ((pbBefore) ? -1 : 1);
                loDay = moDayTree.get(plDaysSince1970 * 86400000L);
            } else {
                break;
            }
        }
        if (null != loDay) {
            return loDay.getWorkDayNumber();
        }
        return -1;
    }

    /**
     * Reverse of getWorkDayNumber: maps a work-day number to its date as whole days since 1970 by
     * integer division, or -1 when no day carries that number, which includes 0.
     */
    @Transient
    public long getWorkcalendarDate(long plWorkDay) throws RemoteException {
        POWorkCalendarDay loDay = moDayNoToDay.get(plWorkDay);
        if (null != loDay) {
            return loDay.getDate().getTime() / 86400000L;
        }
        return -1;
    }

    /**
     * True only for a calendar day whose work-day number is positive; dates outside the calendar
     * give false.
     */
    @Transient
    public boolean isDateBKT(long plDaysSince1970) throws RemoteException {
        POWorkCalendarDay loDay = moDayTree.get(plDaysSince1970 * 86400000L);
        if (null != loDay) {
            return loDay.getWorkDayNumber() > 0;
        }
        return false;
    }

    /**
     * Expects the exact millisecond key as stored from the day's date, not a day count.
     */
    @Transient
    public POWorkCalendarDay getDayObject(long plDateInMillis) {
        return moDayTree.get(plDateInMillis);
    }

    @Transient
    public POWorkCalendarDay getWorkDayByNo(long plWorkDayNo) {
        return moDayNoToDay.get(plWorkDayNo);
    }

}

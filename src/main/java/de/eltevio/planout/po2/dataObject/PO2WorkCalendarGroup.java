/*
 * Holds a named group of work calendars as a JPA entity stored in T_CALENDAR_GROUP, with its
 * columns defined by the annotated getters. It carries short and long names, a comment, and the
 * external ID and timestamp fields, plus common data properties held in a field. PO2WorkCalendar2
 * holds a group key in its CALENDAR_GROUP_FK column.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.planout.common.dataObject.IPOHasCommonDataProbs;
import de.eltevio.planout.common.dataObject.IPOHasExternalFields;
import de.eltevio.planout.common.dataObject.POCommonDataProbs;

import java.io.Serializable;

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
@Table(name = "T_CALENDAR_GROUP")
public class PO2WorkCalendarGroup implements Serializable, IPOHasCommonDataProbs, OCComboBoxElement,
        IPOHasExternalFields {

    private static final long serialVersionUID = 5587240971225688800L;

    private String mstrShortName;
    private String mstrLongName;
    private String mstrUserComment;
    private long mlId;
    private String mstrExternalID;
    private String mstrExternalTimeStamp;

    /**
     * Groups are equal when their IDs match, whatever their names; for example two new groups that
     * both still have ID 0 compare equal. Objects of other types, and null, are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PO2WorkCalendarGroup) {
            return mlId == ((PO2WorkCalendarGroup) obj).getID();
        }
        return false;
    }

    public void setID(long plID) {
        mlId = plID;
    }

    /**
     * The key is drawn from row T_CALENDAR_GROUP of table T_ID, one value per new group since
     * allocationSize is 1.
     */
    @Override
    @Id
    @TableGenerator(name = "WORKCALGROUP_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_CALENDAR_GROUP", initialValue = 1, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.TABLE, generator = "WORKCALGROUP_ID_GEN")
    @Column(name = "CALENDAR_GROUP_ID")
    public long getID() {
        return mlId;
    }

    public void setShortName(String pstrName) {
        mstrShortName = pstrName;
    }

    @Column(name = "SHORT_NAME", length = 20)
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

    public void setUserComment(String pstrUserComment) {
        mstrUserComment = pstrUserComment;
    }

    /**
     * Stored as a large object column.
     */
    @Column(name = "USER_COMMENT", nullable = true, length = 10240)
    @Lob
    public String getUserComment() {
        return mstrUserComment;
    }

    /**
     * Parent ID and sort number are fixed at 0 and the label at null for every group.
     */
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
    public String toString() {
        return getShortName();
    }

    @Override
    @Transient
    public String getIDNo() {
        return ""; //$NON-NLS-1$
    }

    /**
     * Starts as a new object for each group, so getCommonDataProps returns null only after null
     * has been set.
     */
    private POCommonDataProbs moProbs = new POCommonDataProbs();

    @Override
    public POCommonDataProbs getCommonDataProps() {
        return moProbs;
    }

    @Override
    public void setCommonDataProps(POCommonDataProbs poProbs) {
        this.moProbs = poProbs;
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
}

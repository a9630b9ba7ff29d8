/*
 * JPA entity for table T_RES, where subclasses share one table and the integer column ISRESROLE
 * tells them apart. As with the task entity, mapping annotations sit on the getters, so the
 * provider persists exactly what each getter returns. It carries names, company, responsible and
 * calendar keys, wage rates, mail lists, entry and separation dates, and an active flag. The ID is
 * not generated, so callers must assign it with setID before persisting.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.planout.common.dataObject.IPOHasCommonDataProbs;
import de.eltevio.planout.common.dataObject.POCommonDataProbs;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "T_RES")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "ISRESROLE", discriminatorType = DiscriminatorType.INTEGER)
public abstract class PO2InterfaceResource implements Serializable, IPOHasCommonDataProbs {

	/**
	 * A fixed value keeps serialized instances compatible as long as it stays the same.
	 */
	private static final long serialVersionUID = 1697358445037547688L;

	// Intern

	private long mlResID;
	private String mstrShortName;
	private String mstrResourceType;
	private String mstrLongName;

	private POCommonDataProbs moProbs = new POCommonDataProbs();

	// Fremdschluessel
	private long mlCompCompanyFK;
	private Long mlResponsibleFK;
	private Long mlCalenderFK;
	private String mstrIDNumer;
	private String mstrUserComment;
	private String mstrCostSection;

	/**
	 * The three wage rates start at 0.0 rather than null, so a new resource whose rates were never
	 * set persists zeros.
	 */
	private Float mlHourlyWageRate = 0.0f;
	private Float mlHolidayHourlyWageRate = 0.0f;
	private Float mlOvertimeWageRate = 0.0f;

	private String mstrExternalID = null;
	private String mstrExternalTimeStamp = null;

	private Integer miUserDefinedColor;

	private String mstrSortingNumber;

	private String mstrEmailCC;
	private String mstrEmailTo;

	private Date mdEntry;
	private Date mdSeparation;

	private boolean mbActive;



	/**
	 * This field has no getter, so the property-access mapping never persists it. Its pattern
	 * formats a date as two-digit day, month and year, separated by dots.
	 */
	protected SimpleDateFormat moSDF;

	public PO2InterfaceResource() {
		moSDF = new SimpleDateFormat("dd.MM.yy");
	}

	public void setExternalID(String pstrID) {
		mstrExternalID = pstrID;
	}

	public void setExternalTimestamp(String pstrStamp) {
		mstrExternalTimeStamp = pstrStamp;
	}

	@Column(name = "EXTERNAL_ID", nullable = true, length = 1000)
	public String getExternalID() {
		return mstrExternalID;
	}

	@Column(name = "EXT_TIMESTAMP", nullable = true, length = 1000)
	public String getExternalTimestamp() {
		return mstrExternalTimeStamp;
	}

	/**
	 * The argument is dropped. The getter below always returns "M", so RESOURCE_CLASS is written
	 * as "M" on every insert and update, whatever was passed here or loaded from the row.
	 */
	@Deprecated
	public void setResourceClass(String pstrClass) {
	}

	@Column(name = "RESOURCE_CLASS", nullable = false)
	@Deprecated
	public String getResourceClass() {
		return "M";
	}

	public void setID(long plResID) {
		mlResID = plResID;
	}

	@Id
	@Column(name = "RES_ID")
	public long getID() {
		return mlResID;
	}

	@Column(name = "RESOURCE_TYPE")
	public String getResourceType() {
		return mstrResourceType;
	}

	public void setResourceType(String pstrType) {
		mstrResourceType = pstrType;
	}

	public void setShortName(String pstrShortName) {
		mstrShortName = pstrShortName;
	}

	@Column(name = "SHORT_NAME", length = 20)
	public String getShortName() {
		return mstrShortName;
	}

	public void setLongName(String pstrLongName) {
		mstrLongName = pstrLongName;
	}

	@Column(name = "LONG_NAME", length = 40)
	public String getLongName() {
		return mstrLongName;
	}

	@Override
	public POCommonDataProbs getCommonDataProps() {
		return moProbs;
	}

	@Override
	public void setCommonDataProps(POCommonDataProbs poProbs) {
		moProbs = poProbs;
	}

	public void setCompanyFK(long plCompID) {
		mlCompCompanyFK = plCompID;
	}

	/**
	 * Primitive long, so a resource whose company was never set writes COMPANY_FK as 0 rather than
	 * NULL.
	 */
	@Column(name = "COMPANY_FK")
	public long getCompanyFK() {
		return mlCompCompanyFK;
	}

	public void setResponsibleFK(Long plRespFK) {
		mlResponsibleFK = plRespFK;
	}

	@Column(name = "RESPONSIBLE_FK")
	public Long getResponsibleFK() {
		return mlResponsibleFK;
	}

	public void setCalendarFK(Long plCalendarFk) {
		mlCalenderFK = plCalendarFk;
	}

	@Column(name = "CALENDAR_FK")
	public Long getCalendarFK() {
		return mlCalenderFK;
	}

	@Column(name = "ID_NO", length = 20)
	public String getIDNumber() {
		return mstrIDNumer;
	}

	public void setIDNumber(String pstrIDNumer) {
		mstrIDNumer = pstrIDNumer;
	}

	@Column(name = "USER_COMMENT", nullable = true, length = 10240)
	@Lob
	public String getUserComment() {
		return mstrUserComment;
	}

	public void setUserComment(String pstrUserComment) {
		mstrUserComment = pstrUserComment;
	}

	@Column(name = "COST_SECTION")
	public String getCostSection() {
		return mstrCostSection;
	}

	public void setCostSection(String pstrSection) {
		mstrCostSection = pstrSection;
	}

	@Column(name = "HOURLY_WAGE_RATE", nullable = true)
	public Float getHourlyWageRate() {
		return mlHourlyWageRate;
	}

	public void setHourlyWageRate(Float plWage) {
		mlHourlyWageRate = plWage;
	}

	public void setOvertimeWageRate(Float plRate) {
		mlOvertimeWageRate = plRate;
	}

	@Column(name = "HOLIDAY_HOURLY_WAGE_RATE", nullable = true)
	public Float getHolidayHourlyWageRate() {
		return mlHolidayHourlyWageRate;
	}

	public void setHolidayHourlyWageRate(Float plRate) {
		mlHolidayHourlyWageRate = plRate;
	}

	@Column(name = "OVERTIME_HOURLY_WAGE_RATE", nullable = true)
	public Float getOvertimeWageRate() {
		return mlOvertimeWageRate;
	}

	public void setUserColor(Integer piColorAsRGB) {
		miUserDefinedColor = piColorAsRGB;
	}

	@Column(name = "USER_DEF_COLOR", nullable = true)
	public Integer getUserColor() {
		return miUserDefinedColor;
	}

	public void setSortNumber(String pstrSortNumber) {
		mstrSortingNumber = pstrSortNumber;
	}

	@Column(name = "SORT_NUMBER", nullable = true)
	public String getSortNumber() {
		return mstrSortingNumber;
	}

	public void setEmailCc(String pstrMail) {
		mstrEmailCC = pstrMail;
	}

	public void setEmailTo(String pstrMail) {
		mstrEmailTo = pstrMail;
	}

	@Column(name = "EMAILS_CC")
	public String getEmailCc() {
		return mstrEmailCC;
	}

	@Column(name = "EMAILS_TO")
	public String getEmailTo() {
		return mstrEmailTo;
	}

	public void setDateOfEntry(Date pdEntry) {
		mdEntry = pdEntry;
	}

	@Column(name = "DATE_OF_ENTRY")
	public Date getDateOfEntry() {
		return mdEntry;
	}

	public void setDateOfSeparation(Date pdSeparation) {
		mdSeparation = pdSeparation;
	}

	@Column(name = "DATE_OF_SEPARATION")
	public Date getDateOfSeparation() {
		return mdSeparation;
	}

	public void setActive(boolean pbActive) {
		mbActive = pbActive;
	}

	/**
	 * The is-prefix is the standard bean accessor name for a boolean, so the provider maps the
	 * ACTIVE column through this method.
	 */
	@Column(name = "ACTIVE", nullable = false)
	public boolean isActive() {
		return mbActive;
	}

	@Override
	public String toString() {
		// For ID 42 and short name "MX", this gives "(42) MX". A missing short name gives "(42)
		// null".
		return "(" + getID() + ")" + " " + this.getShortName();
	}

}

package de.eltevio.planout.common.dataObject;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

/**
 * Stellt einen einzelnen Eintrag eines Arbeitskalenders dar. Praktisch ein Arbeitstag. Dabei handelt
 * es sich schon um einen erzeugten Eintrag, z.B. nicht ein Sonntag sondern der 2. Sonntag im
 * September jedes Jahres.
 */
@Entity
@Table(name = "T_CAL")
public class POWorkCalendarDay implements Serializable, IPOHasUpdateAndCreateFields, Comparable<POWorkCalendarDay>, Cloneable {
	/**
	 * Daily calendar entry stored in T_CAL; natural order is by date.
	 */
	private static final long	serialVersionUID	= -6550461867985724761L;

	
	public static long							DAY_TYPE_WORKINGDAY				= 1;
	
	public static long							DAY_TYPE_HOLIDAY					= 2;

	
	public static long							DAY_TYPE_COMPANY_HOLIDAY	= 3;
	
	public static long							DAY_TYPE_WEEKEND					= 4;
	
	/**
	 * Holds the TagesTyp id. The DAY_TYPE_* longs above are separate values and are not used here.
	 */
	private int										mlDayType   = TagesTyp.ARBEITSTAG.getID();

    /** Man erfährt, ob an diesem Tag gearbeitet wird */
    protected boolean mbWorkingDay = true;
	
	/** Tag für den der Eintrag bestimmt ist. */
	private Date							moDate;

	/** Fortlaufende Arbeitstagnummer bezogen auf Kalenderanfang */
	private long 									miWorkDayNumber;

	/** Beschreibung */
	private String								mstrDescription;
	
	/** Bemerkung */
	private String								mstrUserComment;
	
	private int													mfWorkingTime;
	private Date	moIntervalFrom;
	private Date	moIntervalTo;
	
	private long                   mlCalendarFK;
	
	private POUpdateAndCreateFields moUpdateAndCreateFields;
	private Long	mlID;
	
	/** Referenzierte Arbeitszeitmodellbezeichnung */
	private String                                            mstrDayName;
	
	@Column(name="DAY_NAME", nullable=false)
	public String getDayName(){
		return mstrDayName;
	}
	
	public void setDayName(String pstrName){
		mstrDayName = pstrName;
	}
	/**
	 * Setter für Property CAL_ID
	 * 
	 * @param plID
	 */
	public void setID(Long plID) {
		mlID = plID;
	}
	
	/**
	 * Getter für CAL_ID
	 * 
	 * @return Id
	 */
	@Id
	@TableGenerator(name = "id_gen_t_cal", table = "T_ID",  pkColumnName="TNAME_ID", pkColumnValue = "T_CAL", valueColumnName = "ACT_ID", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "id_gen_t_cal")
	@Column(name = "CAL_ID")
	public Long getID() {
		return mlID;
	}
	
	/**
	 * @return
	 */
	@Column(name="CALENDAR_FK")
	public long getCalendarFK(){
		return mlCalendarFK;
	}	

	/**
	 * @param pbWorkingDay
	 */
	public void setWorkingDay(boolean pbWorkingDay){
        mbWorkingDay=pbWorkingDay;
    }
	
	@Column(name="IS_WORKING_DAY")
	public boolean getWorkingDay(){
		return mbWorkingDay;
	}
	
	/**
	 * @param plCalendarFK
	 */
	public void setCalendarFK(long plCalendarFK){
		mlCalendarFK = plCalendarFK;
	}
	
	@Override
	public void setUpdateAndCreateFields(POUpdateAndCreateFields poFields){
		moUpdateAndCreateFields = poFields;
	}
	
	@Override
	public POUpdateAndCreateFields getUpdateAndCreateFields(){
		return moUpdateAndCreateFields;
	}
	
	@Column(name="WORKING_TIME")
	@Type(type = "integer")
	public int getWorkingTime() {
		return mfWorkingTime;
	}

	/**
	 * 
	 * @param pfTime
	 */
	public void setWorkingTime(int pfTime){
		mfWorkingTime = pfTime;
	}
	/**
	 * Eigenschaft 
	 * 
	 * @see POWorkCalendarDay#mstrUserComment
	 * 
	 * @return
	 */
	@Column(name = "USER_COMMENT", length = 10240, nullable = true)
	@Lob
	public String getUserComment() {
		return mstrUserComment;
	}
	
	/**
	 * Setzt Bemerkung.
	 * @param pstrUserComment String
	 */
	public void setUserComment(String pstrUserComment){
		mstrUserComment = pstrUserComment;
	}	
	
	/**
	 * Eigenschaft 
	 * 
	 * @see POWorkCalendarDay#mstrDescription
	 * 
	 * @return
	 */
	@Column(name="DATE_DESC")	
	public String getDescription() {
		return mstrDescription;
	}

	/**
	 * @param pstrDesc
	 */
	public void setDescription(String pstrDesc){
		mstrDescription = pstrDesc;
	}
	

	
	/**
	 * Eigenschaft
	 *
	 * @see POWorkCalendarDay#miWorkDayNumber
	 * 
	 * @return
	 */
	@Column(name="WORKING_DAY_NO")
	public long getWorkDayNumber() {
		return miWorkDayNumber;
	}
	
	/**
	 * @param piNumber
	 */
	public void setWorkDayNumber(long piNumber){
		miWorkDayNumber = piNumber;
	}

	/**
	 * Eigenschaft 
	 * 
	 * @return Tag für den der Eintrag bestimmt ist. 
	 */
	@Column(name="CAL_DATE")
	@Type(type = "date")
	public Date getDate() {
		return moDate;
	}
	
	/**
	 * Eigenschaft
	 * 
	 * @return Datum als Gregorian Calendar
	 */
	@Transient
	public Calendar toCalendar(){
		// Uses a German-locale calendar, so the week starts on Monday. This throws if the date is
		// null.
		Calendar cal = GregorianCalendar.getInstance(Locale.GERMANY);
		cal.setTime( getDate() );
		return cal;
	}
	
	/**
	 * Setter für den Tag, für den der Eintrag bestimmt ist.
	 * 
	 * @param poDate Date
	 */
	public void setDate(Date poDate) {
		moDate = poDate;
	}


	/**
	 * @return moIntervalFrom
	 */
	@Column(name = "INTERVAL_FROM")	
	public Date getIntervalFrom() {
		return moIntervalFrom;
	}

	/**
	 * @return moIntervalTo
	 */
	@Column(name = "INTERVAL_UNTIL")			
	public Date getIntervalTo() {
		return moIntervalTo;
	}
	
	/**
	 * 
	 * @param poFrom
	 */
	public void setIntervalFrom(Date poFrom){
		moIntervalFrom = poFrom;
	}
	
	/**
	 * 
	 * @param poTo
	 */
	public void setIntervalTo(Date poTo){
		moIntervalTo = poTo;
	}
	/**
	 * @param plDayType
	 */
	public void setDayType(int plDayType) {
		mlDayType = plDayType;
	}
	
	@Column (name = "DAY_TYPE")
	public int getDayType() {
		return mlDayType;
	}	
	
	public String toString(){
		// Throws NullPointerException when no date is set.
		return String.valueOf(moDate.toString());
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
	public int compareTo(POWorkCalendarDay o) {
		// Both dates must be non-null, or this throws.
		return this.getDate().compareTo(o.getDate());
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public Object clone() throws CloneNotSupportedException {
		POWorkCalendarDay loClone = (POWorkCalendarDay)super.clone();
		
		// Copies the Date objects so the clone does not share them. The day's date must be
		// non-null, or this throws NullPointerException; unset interval dates stay null.
		loClone.moDate = new Date(moDate.getTime());
		loClone.moIntervalFrom = moIntervalFrom == null ? null : new Date(moIntervalFrom.getTime());
		loClone.moIntervalTo = moIntervalTo == null ? null : new Date(moIntervalTo.getTime());
		// The clone gets fresh, empty update and create fields instead of the original's.
		loClone.moUpdateAndCreateFields = new POUpdateAndCreateFields();
		return loClone;
	}

	
	@Transient
	public long getTimeAfter(long plTime) {
		// Returns the milliseconds of the working interval from plTime to its end. Non-working
		// days give 0. A time before the start gives the whole interval, and a time after the end
		// is clamped to 0.
		if (!getWorkingDay())
			return 0;
		else if (plTime <= getIntervalFrom().getTime())
			return getIntervalTo().getTime()-getIntervalFrom().getTime();
		else {
			long loRet = getIntervalTo().getTime() - plTime;
			return loRet<0?0:loRet;
		}
	}
	
	@Transient
	public long getTimeBefore(long plTime) {
		// Mirror of getTimeAfter: working milliseconds from the interval start up to plTime,
		// clamped to 0 and to the full interval.
		if (!getWorkingDay())
			return 0;
		else if (plTime >= getIntervalTo().getTime())
			return getIntervalTo().getTime()-getIntervalFrom().getTime();
		else {
			long loRet = plTime - getIntervalFrom().getTime();
			return loRet<0?0:loRet;
		}
	}
	
	@Transient
	public long getTimeBetween(long plStart, long plEnd) {
		// Overlap of [plStart, plEnd] with the working interval. Example: interval 8 to 16 h with
		// a query of 6 to 10 h gives 2 h. The last branch assumes the query lies inside the
		// interval and plStart <= plEnd.
		if (!getWorkingDay())
			return 0;
		else if (plStart < getIntervalFrom().getTime() && plEnd>getIntervalTo().getTime())
			return getIntervalTo().getTime()-getIntervalFrom().getTime();
		else if (plStart < getIntervalFrom().getTime())
			return getTimeBefore(plEnd);
		else if (plEnd > getIntervalTo().getTime())
			return getTimeAfter(plStart);
		else
			return plEnd-plStart;
	}
	
	public long toEpochDay() {
		// Integer division of the UTC milliseconds by 86,400,000, so a local midnight east of UTC
		// falls on the previous epoch day. Example: 172,800,000 ms gives day 2.
		return getDate().getTime() / (24L * 60L * 60L * 1000L);
	}
}

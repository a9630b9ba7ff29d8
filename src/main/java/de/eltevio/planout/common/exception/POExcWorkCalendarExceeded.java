/*
 * Work-calendar exception that may carry the offending date or day number; getMessage appends
 * whichever was set to the base message. Constructors without a description use a localized
 * default that is read once when the class loads.
 */
package de.eltevio.planout.common.exception;

import de.eltevio.planout.common.language.JPOMessages;

import java.text.SimpleDateFormat;
import java.util.Date;

public class POExcWorkCalendarExceeded extends POException{
	
	protected static String					mstrDefaultDescription 	= JPOMessages.getString("P_com_workcalender_BKzeitUeberschritten");
	protected Date 							moUndefinedDate;
	/**
	 * Long.MIN_VALUE marks that no day number was given; getMessage checks for it.
	 */
	protected long							mlUndefinedDayNo		= Long.MIN_VALUE;

	public POExcWorkCalendarExceeded(long nErrno)
	{
		super(nErrno, mstrDefaultDescription);
	}
	public POExcWorkCalendarExceeded(long nErrno, String pstrOrigDescription)
	{
		super(nErrno, pstrOrigDescription);
	}

	public POExcWorkCalendarExceeded(long nErrno, Date poUndefinedDate)
	{
		super(nErrno, mstrDefaultDescription);
			moUndefinedDate = poUndefinedDate;
	}    

	public POExcWorkCalendarExceeded(long nErrno, long plUndefinedDayNo)
	{
		super(nErrno, mstrDefaultDescription);
		mlUndefinedDayNo = plUndefinedDayNo;
	}    
	public POExcWorkCalendarExceeded(long nErrno, String pstrOrigDescription, Exception origException) {
		super(nErrno, pstrOrigDescription,origException);
	}

	public POExcWorkCalendarExceeded(long nErrno, String pstrOrigDescription, Date poUndefinedDate)
	{
		super(nErrno, pstrOrigDescription);
		moUndefinedDate = poUndefinedDate;
	}    

	public POExcWorkCalendarExceeded(long nErrno, String pstrOrigDescription, long plUndefinedDayNo)
	{
		super(nErrno, pstrOrigDescription);
		mlUndefinedDayNo = plUndefinedDayNo;
	}	
    
	public POExcWorkCalendarExceeded(long nErrno, String pstrOrigDescription, Date poUndefinedDate, Exception origException)
	{
		super(nErrno, pstrOrigDescription,origException);
		moUndefinedDate = poUndefinedDate;
	}    

	public String getMessage(){
		String	lstrTemp = super.getMessage();
		// A stored date wins over a day number; it is formatted in the short date style of the
		// default locale.
		if (null != moUndefinedDate)
			lstrTemp = lstrTemp + "\nDatum: " + SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(moUndefinedDate);
		else if (mlUndefinedDayNo != Long.MIN_VALUE)
			lstrTemp = lstrTemp + "\nBetriebstagsnummer: " + mlUndefinedDayNo;
		// With day number 42 and no date the result is the base message, a new line and
		// Betriebstagsnummer: 42; with neither, the base message is returned unchanged.
		return lstrTemp;
	}	
}

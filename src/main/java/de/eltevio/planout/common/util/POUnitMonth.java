package de.eltevio.planout.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Beschreibt einen Block fester Zeitdauer
 * In diesem Fall ein Monat
 * 
 * 
 */
public final class POUnitMonth extends POTimeUnit {


    protected Calendar moTimeIncrement = null;
    
	public POUnitMonth (long plTimeIncrement)
    {
	    // Startdatum interpretieren
    	moTimeIncrement = Calendar.getInstance();
    	// The argument counts whole days since the epoch; multiplying by 86400000 turns it into
    	// milliseconds, so day 1 is 86400000 ms.
    	moTimeIncrement.setTime(new Date(plTimeIncrement*86400000)); 
    }

    protected POUnitMonth (Calendar poTimeIncrement)
    {
        moTimeIncrement = (Calendar)poTimeIncrement.clone();
    }

	public POTimeUnit getUnitObject(long plTimeIncrement)
	{
		return new POUnitMonth(plTimeIncrement);
	}
	
	public POTimeUnit previousUnitIncrement()
	{
		// Ein Monat früher
		Calendar loPrevMonth = (Calendar)moTimeIncrement.clone();
		// This steps back by one calendar month.
		loPrevMonth.add(Calendar.MONTH, -1);
		return new POUnitMonth(loPrevMonth);
	}	
	
	// Wert, der die linke Grenze des Zeitintervalls angibt
	public long getFirstTimeIncrement()
	{
        // Nur das Datum (ohne Zeit) ermitteln
		// erster Tag im Monat
        moTimeIncrement.set(Calendar.DAY_OF_MONTH,1);
        Date loDate = moTimeIncrement.getTime();
        moTimeIncrement.setTime(loDate);
        // The result is truncated to a multiple of a whole day in UTC millis; the calendar itself
        // also stays moved to day 1 of its month.
        return (loDate.getTime()/86400000)*86400000;
    }
	
	//Wert, der die rechte Grenze des Zeitintervalls angibt
	public long getLastTimeIncrement()
	{
		// The right border is the first day plus the real month length, e.g. 28 days in February
		// of a non-leap year.
		return (getFirstTimeIncrement() + (moTimeIncrement.getActualMaximum(Calendar.DAY_OF_MONTH) * 86400000L));
	}

	public POTimeUnit nextUnitIncrement()
	{
		// Ein Monat später
		Calendar loNextMonth = (Calendar)moTimeIncrement.clone();
		loNextMonth.add(Calendar.MONTH, 1);
		return new POUnitMonth(loNextMonth);
	}

	public Object clone()
	{
		return new POUnitMonth((Calendar)moTimeIncrement.clone());
	}

}

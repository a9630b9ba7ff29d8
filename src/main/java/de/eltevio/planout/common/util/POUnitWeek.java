package de.eltevio.planout.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Beschreibt einen Block fester Zeitdauer
 * In diesem Fall eine Woche
 * 
 * 
 */
public final class POUnitWeek extends POTimeUnit {


    protected Calendar moTimeIncrement = null;
    
	public POUnitWeek (long plTimeIncrement)
    {
	    // Startdatum interpretieren
    	moTimeIncrement = Calendar.getInstance();
    	// The argument counts whole days since the epoch and is turned into milliseconds here.
    	moTimeIncrement.setTime(new Date(plTimeIncrement*86400000)); 
    }

    protected POUnitWeek (Calendar poTimeIncrement)
    {
        // The calendar is taken over without a copy, unlike the other units, so callers must not
        // keep using it.
        moTimeIncrement = poTimeIncrement;
    }

	public POTimeUnit getUnitObject(long plTimeIncrement)
	{
		return new POUnitWeek(plTimeIncrement);
	}
	
	public POTimeUnit previousUnitIncrement()
	{
		// Eine Woche früher
		Calendar loPrevWeek = (Calendar)moTimeIncrement.clone();
		loPrevWeek.add(Calendar.WEEK_OF_YEAR, -1);
		return new POUnitWeek(loPrevWeek);
	}	
	
	// Wert, der die linke Grenze des Zeitintervalls angibt
	public long getFirstTimeIncrement()
	{ 
        // Nur das Datum (ohne Zeit) ermitteln
		// erster Tag der Woche
        moTimeIncrement.getTime();
        // The first day of the week comes from the calendar's locale, so it depends on the default
        // locale.
        moTimeIncrement.set(Calendar.DAY_OF_WEEK, moTimeIncrement.getFirstDayOfWeek());
        Date loDate = moTimeIncrement.getTime();
        moTimeIncrement.setTime(loDate);
        // The calendar stays moved to the week start; the result is truncated to a whole day in
        // UTC millis.
        return (loDate.getTime()/86400000)*86400000;
    }
	
	//Wert, der die rechte Grenze des Zeitintervalls angibt
	public long getLastTimeIncrement()
	{
		// 7 days of 86400000 ms each, that is 604800000 ms; this int product fits without
		// overflow.
		return getFirstTimeIncrement()+ 60*60*24*7*1000;
	}

	public POTimeUnit nextUnitIncrement()
	{
		// Eine Woche später
		Calendar loNextWeek = (Calendar)moTimeIncrement.clone();
		loNextWeek.add(Calendar.WEEK_OF_YEAR, 1);
		return new POUnitWeek(loNextWeek);
	}

	public Object clone()
	{
		return new POUnitWeek((Calendar)moTimeIncrement.clone());
	}

}

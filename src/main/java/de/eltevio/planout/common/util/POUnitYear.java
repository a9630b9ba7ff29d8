package de.eltevio.planout.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Beschreibt einen Block fester Zeitdauer
 * In diesem Fall ein Jahr
 * 
 * 
 */
public final class POUnitYear extends POTimeUnit {


    protected Calendar moTimeIncrement = null;
    
	public POUnitYear (long plTimeIncrement)
    {
	    // Startdatum interpretieren
    	moTimeIncrement = Calendar.getInstance();
    	// The argument counts whole days since the epoch and is turned into milliseconds here.
    	moTimeIncrement.setTime(new Date(plTimeIncrement*86400000)); 
    }

    protected POUnitYear (Calendar poTimeIncrement)
    {
        moTimeIncrement = (Calendar)poTimeIncrement.clone();
    }

	public POTimeUnit getUnitObject(long plTimeIncrement)
	{
		return new POUnitYear(plTimeIncrement);
	}
	
	public POTimeUnit previousUnitIncrement()
	{
		// Ein Jahr früher
		Calendar loPrevYear = (Calendar)moTimeIncrement.clone();
		loPrevYear.add(Calendar.YEAR, -1);
		return new POUnitYear(loPrevYear);
	}	
	
	// Wert, der die linke Grenze des Zeitintervalls angibt
	public long getFirstTimeIncrement()
	{
		// Nur das Datum (ohne Zeit) ermitteln
		// erster Tag im Jahr
        moTimeIncrement.set(Calendar.DAY_OF_YEAR,1);
        Date loDate = moTimeIncrement.getTime();
        moTimeIncrement.setTime(loDate);
        // The calendar stays moved to January 1; the result is truncated to a whole day in UTC
        // millis.
        return (loDate.getTime()/86400000)*86400000;
    }
	
	//Wert, der die rechte Grenze des Zeitintervalls angibt
	public long getLastTimeIncrement()
	{
		// The real year length is added, which is 366 days in a leap year.
		return (getFirstTimeIncrement() + (moTimeIncrement.getActualMaximum(Calendar.DAY_OF_YEAR) * 86400000L));
	}

	public POTimeUnit nextUnitIncrement()
	{
		// Ein Jahr später
		Calendar loNextYear = (Calendar)moTimeIncrement.clone();
		loNextYear.add(Calendar.YEAR, 1);
		return new POUnitYear(loNextYear);
	}

	public Object clone()
	{
		return new POUnitYear((Calendar)moTimeIncrement.clone());
	}

}

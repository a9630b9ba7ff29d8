package de.eltevio.planout.common.util;

import java.util.Calendar;
import java.util.Date;

public final class POUnitQuarter extends POTimeUnit {


    protected Calendar moTimeIncrement = null;
    
	public POUnitQuarter (long plTimeIncrement)
    {
	    // Startdatum interpretieren
    	moTimeIncrement = Calendar.getInstance();
    	// The argument counts whole days since the epoch and is turned into milliseconds here.
    	moTimeIncrement.setTime(new Date(plTimeIncrement*86400000)); 
    }

    protected POUnitQuarter (Calendar poTimeIncrement)
    {
        moTimeIncrement = (Calendar)poTimeIncrement.clone();
    }

	public POTimeUnit getUnitObject(long plTimeIncrement)
	{
		return new POUnitQuarter(plTimeIncrement);
	}
	
	public POTimeUnit previousUnitIncrement()
	{
		// Ein Quartal früher
		Calendar loPrevQuarter = (Calendar)moTimeIncrement.clone();
		loPrevQuarter.add(Calendar.MONTH, -3);
		return new POUnitQuarter(loPrevQuarter);
	}	
	
	// erster Tag im Quartal, mit der Uhrzeit des gespeicherten Datums
	private Calendar getQuarterStart()
	{
		int liQ = (moTimeIncrement.get(Calendar.MONTH) / 3) + 1;
		
		Calendar loC = (Calendar)moTimeIncrement.clone();
		loC.set(Calendar.DAY_OF_MONTH, 1);
		// The day is set to 1 before the month; this avoids a day such as 31 spilling into the
		// next month.
		loC.set(Calendar.MONTH,  (liQ -1) * 3);
		return loC;
	}

	// Wert, der die linke Grenze des Zeitintervalls angibt
	public long getFirstTimeIncrement()
	{
		// Nur das Datum (ohne Zeit) ermitteln
		// The result is truncated to a whole day in UTC millis; the stored calendar is not
		// changed.
		return (getQuarterStart().getTimeInMillis() / 86400000) * 86400000;
		
    }
	
	//Wert, der die rechte Grenze des Zeitintervalls angibt
	public long getLastTimeIncrement()
	{
		int liQ = (moTimeIncrement.get(Calendar.MONTH) / 3) + 1;
		Calendar loC =  Calendar.getInstance();
		loC.setTimeInMillis(getFirstTimeIncrement());
		// The month of the quarter start plus 3 gives the first day of the following quarter; for
		// quarter 4 it is month 12, which the lenient calendar rolls into January.
		loC.set(Calendar.MONTH,  (liQ -1) * 3 + 3);
		
		return (loC.getTimeInMillis());
	}

	public POTimeUnit nextUnitIncrement()
	{
		// Ein Quartal später
		Calendar loC = getQuarterStart();
		// This starts from the quarter start, not the stored date, so the next unit always begins
		// on the first day of a quarter.
		loC.add(Calendar.MONTH, 3);
		return new POUnitQuarter(loC);
	}

	public Object clone()
	{
		return new POUnitQuarter((Calendar)moTimeIncrement.clone());
	}

}

/*
 * Holds one scheduled job that runs a script class nested in ServerTimer, either every N minutes
 * or every N days from a clock time, and keeps a static registry of all jobs in timerTasks. Both
 * constructors record the job through saveTimerTaskToVector, which replaces an older job with the
 * same user exit. The direct constructor also hands the job to the POSInterface timer, while the
 * ini-string constructor only records it. getFirstTime and getPeriod derive the first run and the
 * repeat period in milliseconds. run then finds the matching script class by reflection and
 * executes it, and getValueAtPos, setValueAtPos and toIniString expose the fields by position and
 * as text.
 */
package de.eltevio.planout.poServer.dataObject;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.planout.python.POUserExit;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Diese Klasse hält Daten eines Timer-Jobs
 */
public class POTimerTask extends TimerTask
{
	//statische Konstanten, um Intervall-Typ identifizieren zu können
	public static final int moInterall_daily = 1;
	/**
	 * Values for miIntervallTyp; any other value makes getFirstTime return null and getPeriod
	 * return 0.
	 */
	public static final int moIntervall_minute = 2;
	
	//Intervall-Typen in Strings
	public static final String moIntervall_daily_As_String = JPOMessages.getString("l_srv_timer_tage");
	public static final String moIntervall_minute_As_String = JPOMessages.getString("l_srv_timer_min");
	
	//statische Indizes zum Zugriff auf bestimmte Positionen
	public static final int USER_EXIT_POS = 0;
	/**
	 * Column positions understood by getValueAtPos and setValueAtPos; other positions give null or
	 * are ignored.
	 */
	public static final int INTERVALL_TYP_POS = 1;
	public static final int INTERVALL_POS = 2;
	public static final int START_DATE_POS = 3;
	
	//Schnelles Abspeichern der Timer-Jobs wegen getTimerTaskVector()
	static Vector<POTimerTask> timerTasks = new Vector<POTimerTask>();
	
	/**
	 * The same HH:mm shape is produced here and parsed by getTimeFromString, so toIniString output
	 * can be read back.
	 */
	public static SimpleDateFormat moFormat = new SimpleDateFormat("HH:mm");
	public String moUserExit;
	public int miIntervallTyp;
	public float mfIntervall;
	public Date moStartTime;
	
	/** Alle Skript-Klassen aus ServerTimer **/
	private Vector<String> mVstrScriptClasses = (new POServerScripts()).getScriptClassNames();
	private static Category LOG = OCLogCategory.getInstance(POTimerTask.class);
	
	public POTimerTask(String pstrUserexit, int piIntervallTyp, float pfIntervall, Date poStartTime)
	{
		moUserExit = pstrUserexit;
		miIntervallTyp = piIntervallTyp;
		mfIntervall = pfIntervall;
		moStartTime = poStartTime;
		// With false the job is both recorded and handed to the POSInterface timer.
		saveTimerTaskToVector(false);
		LOG.info(JPOMessages.getString("p_srv_timer_taskstarted"));
	} //POTimerTask Konstruktor

	public POTimerTask(String iniString)
	{
		// Expects "exit;type;interval[;HH:mm]", e.g. "Backup;1;1.0;02:30" gives a daily job at
		// 02:30. A missing one of the first three tokens throws NoSuchElementException, and a bad
		// number throws NumberFormatException.
		StringTokenizer lost = new StringTokenizer(iniString, ";");
		moUserExit = lost.nextToken();
		miIntervallTyp = Integer.parseInt(lost.nextToken());
		mfIntervall = Float.parseFloat(lost.nextToken());
		String lstrTemp;
		try
		{
			lstrTemp = lost.nextToken();	
		}catch(NoSuchElementException ex)
		{
			// The start time is optional in the ini string; without it the job starts at midnight.
			lstrTemp = "00:00";
		}
		moStartTime = getTimeFromString(lstrTemp);
		// With true the job is only recorded, not scheduled here.
		saveTimerTaskToVector(true);
		LOG.info(JPOMessages.getString("p_srv_timer_taskread"));
	} //POTimerTask Konstruktor
	
	/**
	 * Diese Methode speichert den Timer-Job in den Vektor namens timerTasks,
	 * der z.B. bei getTimerTaskVector() ausgelesen wird.
	 * @param lbFromIniFile True: Timer-Job wurde von der Ini-Datei gelesen
	 */
	public void  saveTimerTaskToVector(boolean lbFromIniFile)
	{
		boolean lbTemp = false;
		
		//Überprüfen, ob das gewünschte UserExit schon im Vektor steht
		for(int i=0; i< timerTasks.size(); i++)
		{
			// A job with the same user exit is replaced in place. The new one is inserted at i,
			// pushing the old one to i+1, where it is cancelled and removed, so list positions
			// stay the same.
			if(timerTasks.get(i).getUserExit().equals(moUserExit))
			{
				timerTasks.add(i, this);
				timerTasks.get(i+1).cancel();
				timerTasks.remove(i+1);
				lbTemp = true;
			}
		}
		// Only a user exit not yet present is appended at the end.
		if(lbTemp == false) timerTasks.add(this);
		
		if(lbFromIniFile == false)
		{
			((POSInterface)POSInterface.getInstance()).addTaskToTimer(this);
		}
	}
	
	public String getUserExit()
	{
		return moUserExit;
	}
	
	public float getIntervall()
	{
		return mfIntervall;
	}
	
	
	public int getIntervallTyp()
	{
		return miIntervallTyp;
	}
	
	public String getIntervallTypString()
	{
		return getIntervallTypAsString(getIntervallTyp());
	}
	
	public Date getStartTime()
	{
		return moStartTime;
	}
	
	public String getValueAtPos(int piPos)
	{
		switch(piPos)
		{
			case USER_EXIT_POS:
				return moUserExit;
			case INTERVALL_TYP_POS:
				return getIntervallTypAsString(miIntervallTyp);
			case INTERVALL_POS:
				return String.valueOf(mfIntervall);
			case START_DATE_POS:
				String lostr = moFormat.format(moStartTime);
				// Minute jobs have no start time of their own, so their start column shows empty.
				if (miIntervallTyp == moIntervall_minute)
					return "";
				else
					return lostr;
			default:
				return null;
		}
	}
	
	public void setValueAtPos(String pstrValue, int piPos)
	{
		switch(piPos)
		{
			case USER_EXIT_POS:
				moUserExit = pstrValue;
				break;
			case INTERVALL_TYP_POS:
				// Any label other than the daily one becomes the minute type.
				miIntervallTyp = getIntervallAsInt(pstrValue);
				break;
			case INTERVALL_POS:
				mfIntervall = Float.parseFloat(pstrValue);
				break;
			case START_DATE_POS:
				moStartTime = getTimeFromString(pstrValue);
				break;
		}
	}
	
	/**
	 * Diese Methode erzeugt aus einem String eine Zeit-Angabe
	 * @param pstr Anfangszeit des Timers-Jobs, Format ist 00:00
	 * @return Datum
	 * @throws NumberFormatException
	 * @throws NoSuchElementException
	 */
	public static Date getTimeFromString(String pstr) throws NumberFormatException, NoSuchElementException
	{
		GregorianCalendar c = new GregorianCalendar();
		// clear() leaves every field unset, so the result lies on 1 January 1970 in the default
		// time zone plus the parsed hours and minutes; e.g. "08:30" gives 8 h 30 min after that
		// local midnight.
		c.clear();
		// An empty string yields that base midnight unchanged.
		if(!pstr.equals(""))
		{
			// Any parse failure, including a missing minutes part, is rethrown as a
			// RuntimeException with the localized message.
			try{
					StringTokenizer lost = new StringTokenizer(pstr,":");
					int loStunden = Integer.parseInt(lost.nextToken());
					int loMinuten = Integer.parseInt(lost.nextToken());
					c.set(Calendar.HOUR, loStunden);
					c.set(Calendar.MINUTE, loMinuten);
					return c.getTime();
				}
			catch(Exception ex)
			{
				// Fehlertext bestehend aus mehreren Zeilen zusammensetzen
				throw new RuntimeException(JPOMessages.getString("p_srv_timer_errorValidateTime1")
									     + JPOMessages.getString("p_srv_timer_errorValidateTime2")
									     + JPOMessages.getString("p_srv_timer_errorValidateTime3"));
			}
		}
		return c.getTime();
	}
	
	public static String getIntervallTypAsString(int piInter)
	{
		if(piInter == moInterall_daily)
			return moIntervall_daily_As_String;
		else if(piInter == moIntervall_minute)
			return moIntervall_minute_As_String;
		else
			return null;
	}
	
	public static POTimerTask getTimerTask(int pirow)
	{
		try
		{
			// An index outside the vector gives null instead of an exception.
			return timerTasks.get(pirow);
		}catch(Exception e){return null;}
	}
	
	public static boolean vectorHasTimerTask(String pstrExit)
	{
		Iterator it = timerTasks.iterator();
		while(it.hasNext())
		{
			POTimerTask loTask = (POTimerTask)it.next();
			if(loTask.getUserExit().equals(pstrExit))
				return true;
		}
		return false;
	}
	
	public static int getIntervallAsInt(String pstrInter)
	{
		if(pstrInter.equals(moIntervall_daily_As_String))
			return moInterall_daily;
		else
			return moIntervall_minute;
	}
	
	public String toIniString()
	{
		// Produces exactly the layout read by the ini-string constructor, including the formatted
		// start time for minute jobs.
		return (moUserExit + ";" + String.valueOf(miIntervallTyp) + ";" + String.valueOf(mfIntervall)+ ";" + moFormat.format(moStartTime));	
	}
	
	public static Vector<POTimerTask> getTimerTaskVector()
	{
		// Returns the shared registry itself, so changes by callers affect every lookup.
		return timerTasks;
	}
	
	public static void removeTask(int pIntRowNr)
	{
		// An index outside the vector throws here, before anything is removed.
		timerTasks.get(pIntRowNr).cancel();
		timerTasks.remove(pIntRowNr);
	}
	
	public static void removeTask(String pstrExit)
	{
		Iterator it = timerTasks.iterator();
		POTimerTask loTask = null;
		while(it.hasNext())
		{
			loTask = (POTimerTask)it.next();
			// Only the first matching job is cancelled and removed; returning right away means the
			// iterator is not used again on the changed vector.
			if(loTask.getUserExit().equals(pstrExit))
			{
				loTask.cancel();
				timerTasks.remove(loTask);
				return;
			}
		}
	}
	
	public Date getFirstTime()
	{
		GregorianCalendar loCalen = new GregorianCalendar();
		
		long llActTime = loCalen.getTime().getTime();
		float lfTemp;
		
		if(miIntervallTyp == moIntervall_minute)
		{
			// Minute jobs first fire one interval from now, e.g. 2.5 gives now + 150000 ms.
			lfTemp = mfIntervall * 60 * 1000;
			return new Date(llActTime + (long)lfTemp);
		}
		else if(miIntervallTyp == moInterall_daily)
		{
			// The start time's milliseconds since the 1970 base date stand for the clock time of
			// day.
			long llStartTime = moStartTime.getTime();
			TimeZone loTZ = TimeZone.getTimeZone("Europe/Berlin");
			
			// The Europe/Berlin offset for today's date is subtracted from the clock time, so the
			// later sum with the day start lands on the intended wall-clock time.
			long llOffset = loTZ.getOffset(loCalen.get(Calendar.ERA), loCalen.get(Calendar.YEAR), 
										loCalen.get(Calendar.MONTH), loCalen.get(Calendar.DAY_OF_MONTH),
										loCalen.get(Calendar.DAY_OF_WEEK), (int)llStartTime);
			llStartTime -= llOffset;
			
			// Milliseconds already elapsed today; if the start time has already passed, the first
			// run moves to tomorrow.
			long llMillisInDay =((loCalen.get(Calendar.HOUR_OF_DAY) * 60 +loCalen.get(Calendar.MINUTE)) 
					* 60 * 1000);
			
			if(llMillisInDay > llStartTime)
				loCalen.add(Calendar.DATE, 1);
			
			POWorkCalendar.setCalToDayBoundLower(loCalen);
			// The start of the chosen day from POWorkCalendar plus the adjusted clock time gives
			// the first run.
			llStartTime += loCalen.getTime().getTime();
			return new Date(llStartTime);
		}
		return null;
	}

	public long getPeriod()
	{
		float lfTemp;
		if(miIntervallTyp == moIntervall_minute)
		{
			lfTemp = mfIntervall * 60 * 1000;
			return (long)lfTemp;
		}
		else if(miIntervallTyp == moInterall_daily)
		{
			// 24*60*60*1000 = 86400000 still fits an int before the float multiply; an interval of
			// 0.5 gives 43200000 ms.
			lfTemp = 24*60*60*1000 * mfIntervall;
			return (long)lfTemp;
		}
		return 0;
    }
	
	/**
	 * Startet die einzelnen Skripte, die mit dem Timer verknüpft sind
	 */
	public void run()
	{
		try {
			String lstrUsedScriptClass = "";
			String lstrSimpleScriptName = "";
			
			//Klassen-Namen (Inner Class) des auszuführenden Skripts finden
			Iterator loIter = mVstrScriptClasses.iterator();
			while(loIter.hasNext())
			{
				String lstrClass = (String)loIter.next();
				// Names have the form "Outer$Inner"; only the part after the last '$' is compared
				// with moUserExit, e.g. "…ServerTimer$Backup" matches "Backup".
				lstrSimpleScriptName = lstrClass.substring(lstrClass.lastIndexOf("$") + 1 , lstrClass.length());
			
				if(this.moUserExit.equals(lstrSimpleScriptName))
				{
					lstrUsedScriptClass = lstrClass;
					break;
				}
			}
			//Key-Class finden war erfolgreich, jetzt passendes Skript namens lstrSimpleScriptName starten
			if(lstrUsedScriptClass != "")
			{
				// The class is created by reflection and must implement POUserExit; a failure here
				// is caught by the outer handler, so nothing runs.
				POUserExit loSkript = (POUserExit)Class.forName(lstrUsedScriptClass).newInstance();
				//Skript: lstrSimpleScriptName starten und Skript dann auch im Logfile anzeigen
				LOG.info(JPOMessages.getString("POTimerTask.Starte_Skript") + lstrSimpleScriptName);
				try
				{
					//diese Methode startet das gefundende Skript
					loSkript.execute();
				} catch(Exception e)
				{
					// Script errors are logged, so the end message below is still written.
					LOG.error(e, e);	
				}
				LOG.info(JPOMessages.getString("POTimerTask.Skript_Beendet") + lstrSimpleScriptName);
			}
		} 
		catch (Throwable ex) 
		{
			// Catches Throwable because an exception escaping run would end the java.util.Timer
			// thread and every other task scheduled on it.
			LOG.error(ex, ex);
		}
	}

	/**
	 * Stoppt diesen Timer-Job
	 */
	public boolean cancel()
	{
		// Logs which user exit stops, then lets TimerTask prevent further runs.
		LOG.info(JPOMessages.getString("p_srv_timer_taskStopped") + moUserExit );
		return super.cancel();
	}
}

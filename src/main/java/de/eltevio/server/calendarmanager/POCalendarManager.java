/*
 * Keeps the work calendars, each a list of dated days with working flags, hours and day types, in
 * a buffer keyed by calendar ID, and reads and writes them through the injected DAO. At startup it
 * loads every calendar and, if there are none, builds a system calendar by running a default
 * weekly pattern through createWorkingTime. Each change to a calendar or group goes to the DAO
 * first and is then announced to other clients through the lock manager's mutation messages.
 * Saving a calendar also renumbers its working days. Calendar groups are never buffered and always
 * come straight from the DAO.
 */
package de.eltevio.server.calendarmanager;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.dataObject.TagesTyp;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;
import de.eltevio.server.common.POBaseService;
import de.eltevio.server.lockmanager.POLockmanager;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.annotation.PostConstruct;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POCalendarManager extends POBaseService implements IPOCalendarManager
{
	private static Category LOG = OCLogCategory.getInstance(POCalendarManager.class);

	@Autowired
	private IPOCalendarmanagerDAO moDAO;

	@Autowired
	private POLockmanager moLockmanager;

	/**
	 * Buffer of loaded calendars, keyed by ID. It is a plain HashMap, so it is read and written
	 * only from the synchronized methods of this instance. getAllWorkCalendars and
	 * getAllWorkCalendarsMap hand out the same calendar objects that the buffer holds.
	 */
	private Map<Long, PO2WorkCalendar2> moCalendarDataBuffer = new HashMap<Long, PO2WorkCalendar2>();

	public POCalendarManager()
	{
		
	}

	/**
	 * Runs once after injection. Any exception is only logged, so startup continues even if the
	 * buffer is left empty or holds only part of the calendars.
	 */
	@PostConstruct	
	public void initService()
	{
		try
		{
			// Lade alle vorhandenen Kalender; im Normalfall einen Systemkalender, der initial erzeugt wird
			LOG.debug(JPOMessages.getString("POCalendarManager.Kal_Mgr_init"));
		
			List<PO2WorkCalendar2> loAllCalendars = moDAO.loadAllWorkcalendars();
	
			// Wenn noch kein Kalender existiert, einen Systemkalender von 1. Januar dieses Jahres - 31. Dez. des Folgejahres
			// mit je 8 h am Tag Mo - Fr und je 0 h am Tag Sa - So erzeugen
			if (loAllCalendars.size() == 0)
			{
				// The range runs from January 1 of the current year to December 31 of the next
				// year. Monday to Friday get 100 percent and Saturday and Sunday get 0 percent.
				LOG.info("no systemcalendar: create one");
				
				String calendername = new String("Systemkalender");
	
				// Basis fÅr Zeitgrenzen bildet das laufende Jahr
				Date first = new Date();
				Date last = new Date();
	
				Calendar calendar = Calendar.getInstance();
				// Only the month and the day are changed below, so both bounds keep the current
				// time of day. createWorkingTime later rounds them down to the start of the day.
				calendar.setTime(new Date());
	
				// Start = 1. Januar
				calendar.set(Calendar.MONTH, Calendar.JANUARY);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				first = calendar.getTime();
	
				// Ende = 31. Dez. des Folgejahres
				calendar.add(Calendar.YEAR, 1);
				calendar.set(Calendar.MONTH, Calendar.DECEMBER);
				calendar.set(Calendar.DAY_OF_MONTH, 31);
				last = calendar.getTime();
	
				// Arbeitszeitobjekt erzeugen: Arbeitszeit Mo-Fr 8h, Sa-So 0h
				POCalendarChangeWorktimeEvent poCalendarChangeWorktimeEvent = new POCalendarChangeWorktimeEvent(first);
				// The from and to mappings hold an offset from midnight in milliseconds. 8 * 60 *
				// 60 * 1000 = 28,800,000 is 08:00 and 16 * 60 * 60 * 1000 = 57,600,000 is 16:00.
				poCalendarChangeWorktimeEvent.moFromDate = first;
				poCalendarChangeWorktimeEvent.moToDate = last;
				
				// setze die Kalenderparameter fÅr Mo-So
				poCalendarChangeWorktimeEvent.moFromMapping.put( Calendar.MONDAY,	(long) (8 * 60 * 60 * 1000));
				poCalendarChangeWorktimeEvent.moFromMapping.put( Calendar.TUESDAY,	(long) (8 * 60 * 60 * 1000));
				poCalendarChangeWorktimeEvent.moFromMapping.put( Calendar.WEDNESDAY,(long) (8 * 60 * 60 * 1000));
				poCalendarChangeWorktimeEvent.moFromMapping.put( Calendar.THURSDAY,	(long) (8 * 60 * 60 * 1000));
				poCalendarChangeWorktimeEvent.moFromMapping.put( Calendar.FRIDAY,	(long) (8 * 60 * 60 * 1000));
				// Saturday and Sunday also get from and to values, but their percent below is 0.
				// setWorkingDayProps therefore takes the non-working branch for them and never
				// reads these offsets.
				poCalendarChangeWorktimeEvent.moFromMapping.put(Calendar.SATURDAY,	(long) (8 * 60 * 60 * 1000));
				poCalendarChangeWorktimeEvent.moFromMapping.put( Calendar.SUNDAY,	(long) (8 * 60 * 60 * 1000));

				// setze die Kalenderparameter fÅr Mo-So
				poCalendarChangeWorktimeEvent.moToMapping.put( Calendar.MONDAY,	(long) (16 * 60 * 60 * 1000));
				poCalendarChangeWorktimeEvent.moToMapping.put( Calendar.TUESDAY,	(long) (16 * 60 * 60 * 1000));
				poCalendarChangeWorktimeEvent.moToMapping.put( Calendar.WEDNESDAY,(long) (16 * 60 * 60 * 1000));
				poCalendarChangeWorktimeEvent.moToMapping.put( Calendar.THURSDAY,	(long) (16 * 60 * 60 * 1000));
				poCalendarChangeWorktimeEvent.moToMapping.put( Calendar.FRIDAY,	(long) (16 * 60 * 60 * 1000));
				poCalendarChangeWorktimeEvent.moToMapping.put(Calendar.SATURDAY,	(long) (16 * 60 * 60 * 1000));
				poCalendarChangeWorktimeEvent.moToMapping.put( Calendar.SUNDAY,	(long) (16 * 60 * 60 * 1000));

				// setze die Arbeitszeitparameter fÅr Mo-So
				poCalendarChangeWorktimeEvent.moPercentMapping.put( Calendar.MONDAY, 100L);
				poCalendarChangeWorktimeEvent.moPercentMapping.put( Calendar.TUESDAY, 100L);
				poCalendarChangeWorktimeEvent.moPercentMapping.put( Calendar.WEDNESDAY, 100L);
				poCalendarChangeWorktimeEvent.moPercentMapping.put( Calendar.THURSDAY, 100L);
				poCalendarChangeWorktimeEvent.moPercentMapping.put( Calendar.FRIDAY, 100L);
				// The percent mapping decides whether a day is a working day. Any value above 0
				// makes setWorkingDayProps mark the day as ARBEITSTAG.
				poCalendarChangeWorktimeEvent.moPercentMapping.put( Calendar.SATURDAY, 0L);
				poCalendarChangeWorktimeEvent.moPercentMapping.put( Calendar.SUNDAY, 0L);

				// Systemkalender erzeugen
				PO2WorkCalendar2 po2WorkCalendar2 = createFirstSystemCalendarInternal(calendername,
						poCalendarChangeWorktimeEvent);

				// Tagesnummern je Tag berechnen
				calcDayNumbers(po2WorkCalendar2);
				// The calendar list is reloaded from the DAO so that the loop below fills the
				// buffer with the stored calendar, including the ID it was given when saved.
				loAllCalendars = moDAO.loadAllWorkcalendars();
				LOG.info("Systemcalendar successfully created");
			}

			// Kalenderdaten in den Hauptpuffer kopieren
			for (PO2WorkCalendar2 loOneCalend : loAllCalendars)
			{
				// The ID of a system calendar is published as the client-wide default. getInstance
				// is called before the static field is written.
				if (loOneCalend.isSystemCalendar())
				{
					JPOInterface.getInstance();
					JPOInterface.DEFAULT_CALENDAR = loOneCalend.getID();
				}

				moCalendarDataBuffer.put(loOneCalend.getID(), loOneCalend);
			}

			LOG.debug(JPOMessages.getString("POCalendarManager.Kal_Mgr_init_abgeschl"));
		} catch (Exception ex)
		{
			LOG.error(ex, ex);
		}
	}
	
	/**
	 * Looks in the buffer first and returns the first system calendar it finds. Only if the buffer
	 * has none does it ask the DAO, and a calendar found there is added to the buffer.
	 */
	@Override
	public synchronized PO2WorkCalendar2 getSystemCalendar() throws Exception
	{
		for (PO2WorkCalendar2 loCal : moCalendarDataBuffer.values())
			if (loCal.isSystemCalendar())
				return loCal;

		PO2WorkCalendar2 loCal = moDAO.getSystemCalendar();
		if (null != loCal)
			moCalendarDataBuffer.put(loCal.getID(), loCal);
		return loCal;
	}

	/**
	 * Groups are not buffered, so each call is a fresh DAO load. Errors are logged and rethrown.
	 */
	@Override
	public synchronized List<PO2WorkCalendarGroup> getAllWorkcalendarGroups() throws Exception
	{
		try
		{
			return moDAO.loadAllWorkcalendarGroups();
		} catch (Exception ex)
		{
			LOG.error(ex, ex);
			throw ex;
		}
	}

	@Override
	public synchronized List<PO2WorkCalendar2> getAllWorkCalendars() throws Exception
	{
		try
		{
			// Returns a new list, so callers can change the list without touching the buffer, but
			// the calendar objects in it are the buffered ones.
			return new Vector<PO2WorkCalendar2>(moCalendarDataBuffer.values());
		} catch (Exception ex)
		{
			LOG.error(ex, ex);
			throw ex;
		}
	}
	

	@Override
	public synchronized PO2WorkCalendarGroup getWorkcalendarGroup(long plCalendarID) throws Exception
	{
		return moDAO.findWorkcalendarGroup(plCalendarID);
	}

	/**
	 * A cache miss falls through to the DAO. Only a non-null result is buffered, so an unknown ID
	 * is looked up in the DAO again on every call and returns null.
	 */
	@Override
	public synchronized PO2WorkCalendar2 getWorkCalendar(long plCalendarID) throws Exception
	{
		try
		{
			PO2WorkCalendar2 loCal;
			// Prüfe ob Kalender in Puffer vorhanden
			if (moCalendarDataBuffer.containsKey(plCalendarID))
				loCal = moCalendarDataBuffer.get(plCalendarID);
			else
			{
				loCal = moDAO.findWorkCalendar(plCalendarID);
				if (null != loCal)
					moCalendarDataBuffer.put(loCal.getID(), loCal);
			}
			return loCal;
		} catch (Exception ex)
		{
			LOG.error(ex, ex);
			throw ex;
		}
	}

	/**
	 * Loads the source day from the DAO by its ID and looks in the target calendar for the day
	 * with the same millisecond timestamp. A missing source day raises error 5010 and a missing
	 * target calendar raises error 5011.
	 */
	@Override
	public synchronized POWorkCalendarDay findEquivalentDay(long plCalendarDayFK, long plTargetCalendar) throws Exception
	{
		POWorkCalendarDay loCalDay = moDAO.loadCalendarDay(plCalendarDayFK);
		if (null == loCalDay)
			throw new POExpectedException(
					5010L,
					JPOMessages.getString("POCalendarManager.Kann_kein_pass") + JPOMessages.getString("POCalendarManager.Betr_Kal_Tag_aus") + JPOMessages.getString("POCalendarManager.ausgeh_Kal_Tag_not_found")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		PO2WorkCalendar2 loTarget = getWorkCalendar(plTargetCalendar);
		if (null == loTarget)
			throw new POExpectedException(5011L, JPOMessages.getString("POCalendarManager.Kann_kein_pass")
					+ JPOMessages.getString("POCalendarManager.Betr_Kal_gefunden") + JPOMessages.getString("POCalendarManager.da_Ziel_Kal_not_found")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// Suche nun den Tag mit gleichem Datum im Zielkalender
		return loTarget.getDayObject(loCalDay.getDate().getTime());
		
	}

	/**
	 * Gives the working days consecutive numbers starting at 1, in sorted order, and gives every
	 * other day 0. For example, a Monday-to-Sunday week with five working days gets 1, 2, 3, 4, 5,
	 * 0, 0, and the next Monday gets 6.
	 */
	private synchronized void calcDayNumbers(PO2WorkCalendar2 poCalendar)
	{
		// Tage, die nicht als Arbeitstage definiert, liefern 0 als Ergebnis zurück
		int liCount = 0;
		// The list is sorted in place with the days' natural ordering before numbering. The
		// numbers depend on this order.
		Collections.sort(poCalendar.getWorkCalendarDays());
		Iterator<POWorkCalendarDay> loIter = poCalendar.getWorkCalendarDays().iterator();
		while (loIter.hasNext())
		{
			POWorkCalendarDay loOneDay = loIter.next();
			if (loOneDay.getWorkingDay())
			{
				++liCount;
				loOneDay.setWorkDayNumber(liCount);
			} else
				loOneDay.setWorkDayNumber(0L);
		}
	}

	@Override
	public synchronized PO2WorkCalendarGroup saveWorkcalendarGroup(long plClientID, PO2WorkCalendarGroup poGroup) throws Exception
	{
		try
		{
			setUpdateAndCreateFields(plClientID, poGroup);

			PO2WorkCalendarGroup loSaved = moDAO.writeWorkCalendarGroup(poGroup);
			moLockmanager.publishMutationMessage(plClientID, POLockmanager.OBJECT_TYPE_CALENDAR_GROUP, loSaved.getID(), POLockmanager.MESSAGE_TYPE_UPDATE);
			return loSaved;
		} catch (Exception ex)
		{
			LOG.error(ex, ex);
			throw ex;
		}
	}

	/**
	 * Sets the update and create fields on the calendar and on each of its days, and numbers the
	 * days before the DAO save so the numbers are stored too. It then puts the saved calendar in
	 * the buffer and publishes an UPDATE message for the calendar ID.
	 */
	@Override
	public synchronized PO2WorkCalendar2 saveWorkcalendar(long plClientID, PO2WorkCalendar2 poCalendar) throws Exception
	{
		try
		{
			// erzeuge Update und Create - Felder
			setUpdateAndCreateFields(plClientID, poCalendar);
			for (POWorkCalendarDay loDay : poCalendar.getWorkCalendarDays())
				setUpdateAndCreateFields(plClientID, loDay);

			// Tagesnummern berechnen
			calcDayNumbers(poCalendar);

			// Save to database
			PO2WorkCalendar2 loSaved = moDAO.saveWorkCalendar(poCalendar);
	
			moCalendarDataBuffer.put(loSaved.getID(), loSaved);
			// Aktualziere die Daten im lokalen Cache
			synchronized (moCalendarDataBuffer)
			{
				PO2WorkCalendar2 existing = moCalendarDataBuffer.get(loSaved.getID());
				if (existing != null)
				{
					existing.setWorkCalendarDays(loSaved.getWorkCalendarDays());
					existing.setShortName(loSaved.getShortName());
					existing.setSystemCalendar(loSaved.isSystemCalendar());
					existing.setDailyInterval(loSaved.getDailyInterval());
				} else 
					moCalendarDataBuffer.put(loSaved.getID(), loSaved);
			}
	
			// Mutationsmeldung aufgeben
			moLockmanager.publishMutationMessage(plClientID, POLockmanager.OBJECT_TYPE_CALENDAR, loSaved.getID(), POLockmanager.MESSAGE_TYPE_UPDATE);
	
			return loSaved;
		} catch (Exception ex)
		{
			LOG.error(ex, ex);
			throw ex;
		}
	}

	@Override
	public synchronized void deleteWorkCalendarGroup(long plClientID, long plGroupFK) throws Exception
	{
		try
		{
			moDAO.deleteWorkCalendarGroup(plGroupFK);
			moLockmanager.publishMutationMessage(plClientID, POLockmanager.OBJECT_TYPE_CALENDAR_GROUP, plGroupFK, POLockmanager.MESSAGE_TYPE_DELETE);
		} catch (Exception ex)
		{
			LOG.error(ex, ex);
			throw ex;
		}
	}

	/**
	 * Copies every day of the source calendar into poTarget and saves poTarget as a new calendar
	 * for plClientID. The target loses its old days, its system flag and its ID before the copy. A
	 * source that cannot be found raises error 5008.
	 */
	@Override
	public synchronized PO2WorkCalendar2 duplicate(long plClientID, long plSource, PO2WorkCalendar2 poTarget) throws Exception
	{
		PO2WorkCalendar2 loSourceCal = getWorkCalendar(plSource);
		if (null != loSourceCal)
		{
			// KAlender leeren
			poTarget.getWorkCalendarDays().clear();
			poTarget.setSystemCalendar(false);
			poTarget.setID(0L);

			// Kalendertage kopieren
			List<POWorkCalendarDay> loSourceList = loSourceCal.getWorkCalendarDays();
			// Each day is cloned so that the target never shares day objects with the source. The
			// TreeSet sorts the clones and drops any clone that compares equal to one already
			// added.
			TreeSet<POWorkCalendarDay> loAllDays = new TreeSet<POWorkCalendarDay>();
			for (POWorkCalendarDay loOneDay : loSourceList)
			{
				POWorkCalendarDay loDay = (POWorkCalendarDay) loOneDay.clone();
				loAllDays.add(loDay);
			}
			poTarget.getWorkCalendarDays().addAll(loAllDays);

			// The return value of the save is ignored, and the caller gets poTarget back.
			saveWorkcalendar(plClientID, poTarget);
			return poTarget;
		} else
			throw new POExpectedException(5008L, JPOMessages.getString("POCalendarManager.wurde_versucht") + JPOMessages.getString("POCalendarManager.Kal_duplizieren") + JPOMessages.getString("POCalendarManager.abgebrochen")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * The delete goes to the DAO first. The buffer entry is removed and the DELETE message is sent
	 * only if the DAO call does not throw.
	 */
	@Override
	public synchronized void deleteWorkcalendar(long plClientID, PO2WorkCalendar2 poCalendar) throws Exception
	{
		// Kalender löschen
		synchronized (this)
		{
			moDAO.deleteWorkCalendar(poCalendar);

			// Eliminate from cache
			moCalendarDataBuffer.remove(Long.valueOf(poCalendar.getID()));

			moLockmanager.publishMutationMessage(plClientID, POLockmanager.OBJECT_TYPE_CALENDAR, poCalendar.getID(), POLockmanager.MESSAGE_TYPE_DELETE);
		}
	}

	/**
	 * Liefert den Kalendertag zur ID aus dem Puffer, oder null, wenn er nicht bekannt ist
	 */
	@Override
	public synchronized POWorkCalendarDay getDayObjectByID(long plID)
	{
		try
		{
			// Goes through the buffered calendars one by one and returns the day from the first
			// calendar whose ID-to-day map contains plID. Calendars that are not buffered are
			// never searched.
			for (PO2WorkCalendar2 loCal : moCalendarDataBuffer.values())
				if (loCal.getIDToDayMapping().containsKey(plID))
					return loCal.getIDToDayMapping().get(plID);
			return null;
		} catch (Exception ex)
		{
			LOG.error(ex, ex);
			return null;
		}
	}

	/**
	 * Normalizes the event's map keys, takes the existing system calendar or a new one flagged as
	 * system, saves it under DUMMY_CLIENT_ID and fills it with days through createWorkingTime.
	 * Returns the ID of the saved calendar.
	 */
	@Override
	public synchronized long createFirstSystemCalendar(String pstrCalendarName, POCalendarChangeWorktimeEvent poEvent) throws Exception
	{
		replaceKeys(poEvent.moPercentMapping);
		replaceKeys(poEvent.moFromMapping);
		replaceKeys(poEvent.moToMapping);

		PO2WorkCalendar2 loCal = getSystemCalendar();
		if (null == loCal)
		{
			LOG.error("... kein Systemddkalender.");
			System.out.println("... kein Systemkalender.");
			
			loCal = new PO2WorkCalendar2();
			loCal.setSystemCalendar(true);
		}

		// This runs only while the system calendar has no days. Once days exist, the call fails
		// with a plain Exception.
		if (loCal.getIDToDayMapping().size() > 0)
			throw new Exception(
					JPOMessages.getString("POCalendarManager.Aufruf_methode") //$NON-NLS-1$
							+ JPOMessages.getString("POCalendarManager.First_Sys_Kal_nur") + JPOMessages.getString("POCalendarManager.zulaessig")); //$NON-NLS-1$ //$NON-NLS-2$

		// Setze den Kalendernamen
		loCal.setShortName(pstrCalendarName);

		// Erzeuge den Arbeitszeitkalender
		try
		{
			// The calendar is saved before days are created because createWorkingTime reads it
			// back from the DAO by ID. Without this save, a brand-new calendar would have no ID
			// there and would fail with error 5007.
			PO2WorkCalendar2 loTempCal = saveWorkcalendar(DUMMY_CLIENT_ID, loCal);
			createWorkingTime(DUMMY_CLIENT_ID, loTempCal.getID(), poEvent);
			return loTempCal.getID();
		} catch (Exception ex)
		{
			LOG.error(ex, ex);
			throw ex;
		}
	}
	
	/**
	 * Does the same as createFirstSystemCalendar, but also sets a default daily-interval string
	 * and returns the calendar object instead of its ID. The method is not synchronized itself. It
	 * relies on the synchronized methods it calls.
	 */
	public PO2WorkCalendar2 createFirstSystemCalendarInternal(String pstrCalendarName, POCalendarChangeWorktimeEvent poEvent) throws Exception
	{
		replaceKeys(poEvent.moPercentMapping);
		replaceKeys(poEvent.moFromMapping);
		replaceKeys(poEvent.moToMapping);

		PO2WorkCalendar2 loCal = getSystemCalendar();
		if (null == loCal)
		{
			LOG.error("... kein Systemddkalender.");
			System.out.println("... kein Systemkalender.");
			
			loCal = new PO2WorkCalendar2();
			loCal.setSystemCalendar(true);
		}

		if (loCal.getIDToDayMapping().size() > 0)
			throw new Exception(
					JPOMessages.getString("POCalendarManager.Aufruf_methode") //$NON-NLS-1$
							+ JPOMessages.getString("POCalendarManager.First_Sys_Kal_nur") + JPOMessages.getString("POCalendarManager.zulaessig")); //$NON-NLS-1$ //$NON-NLS-2$

		// Setze den Kalendernamen
		loCal.setShortName(pstrCalendarName);

		// Setze die Defaults für die neuen Tagesarbeitszeiten
		loCal.setDailyInterval("0,0,0;28800000,57600000,100;28800000,57600000,100;28800000,57600000,100;28800000,57600000,100;28800000,57600000,100;0,0,0");
		
		// Erzeuge den Arbeitszeitkalender
		try
		{
			// createWorkingTime saves the calendar again with its days, but this method returns
			// the calendar from the first save, before the days were added. initService therefore
			// reloads all calendars from the DAO afterwards.
			PO2WorkCalendar2 loTempCal = saveWorkcalendar(DUMMY_CLIENT_ID, loCal);
			createWorkingTime(DUMMY_CLIENT_ID, loTempCal.getID(), poEvent);
			return loTempCal;
		} catch (Exception ex)
		{
			LOG.error(ex, ex);
			throw ex;
		}
	}

	/**
	 * A holiday from POCalendarHolidayCalculator returns false before the weekday is looked at.
	 * Otherwise only Saturday and Sunday return false.
	 */
	@Override
	public synchronized boolean calcWorkingDayDefault(Date poDate)
	{
		String lstrName = POCalendarHolidayCalculator.isHoliday(poDate);
		if (null != lstrName)
			return false;

		// Sa. oder So.
		Calendar loCal = Calendar.getInstance();
		loCal.setTime(poDate);
		int liDayOfWeek = loCal.get(Calendar.DAY_OF_WEEK);
		if (liDayOfWeek == Calendar.SATURDAY || liDayOfWeek == Calendar.SUNDAY)
			return false;

		return true;
	}

	/**
	 * Ersetzt die Schlüssel (Strings "3") durch entsprechendes Integer-Objekte
	 * @param poMap
	 */
	private synchronized void replaceKeys(Map poMap)
	{
		// Builds a new map from keys of type String or Integer, with each value turned into a
		// long. Keys of any other type are dropped, and a value that is not a Number throws
		// ClassCastException. For example, the string key "2" with value 100 becomes Integer 2
		// with 100L, and 2 is Calendar.MONDAY. Converting a map that already has Integer keys
		// leaves it the same, so repeated calls are harmless.
		Map<Integer, Long> loTempMap = new HashMap<Integer, Long>();
		for (Object loKey : poMap.keySet())
		{
			if (loKey instanceof String)
				loTempMap.put(Integer.valueOf(loKey.toString()), ((Number) poMap.get(loKey)).longValue());
			else
			{
				if (loKey instanceof Integer)
					loTempMap.put((Integer) loKey, ((Number) poMap.get(loKey)).longValue());
			}
		}
		// The map is cleared and refilled in place because callers keep using the same event
		// object and read it with Integer day-of-week keys.
		poMap.clear();
		poMap.putAll(loTempMap);

	}

	/**
	 * Merges a weekly working-time pattern into a calendar over the event's date range, then saves
	 * the calendar and returns it. The calendar is read from the DAO, not from the buffer. Every
	 * day between the earlier of the calendar's first day and the change start and the later of
	 * its last day and the change end ends up in the calendar. The percent mapping needs a key for
	 * each of the seven days, and the from and to mappings need a key for every day whose percent
	 * is above 0.
	 */
	@Override
	public synchronized PO2WorkCalendar2 createWorkingTime(long plClientID, long plCalendar, POCalendarChangeWorktimeEvent poEvent) throws Exception
	{
		replaceKeys(poEvent.moPercentMapping);
		replaceKeys(poEvent.moFromMapping);
		replaceKeys(poEvent.moToMapping);

		// Lese Kalender
		PO2WorkCalendar2 loCal = moDAO.findWorkCalendar(plCalendar);
		// Collects each visited day, new or existing, sorted by the days' ordering. This set
		// replaces the calendar's day list.
		TreeSet<POWorkCalendarDay> loAllDays = new TreeSet<POWorkCalendarDay>();

		if (null != loCal)
		{
			// Runde die gesetzten Daten auf Tagesgrenzen ab
			Calendar loCalcCal = Calendar.getInstance();
			// Both bounds are rounded down to the day boundary so that they can be compared with
			// the day timestamps below.
			loCalcCal.setTime( poEvent.moFromDate);
			POWorkCalendar.setCalToDayBoundLower(loCalcCal);
			poEvent.moFromDate = loCalcCal.getTime();
			loCalcCal.setTime( poEvent.moToDate);
			POWorkCalendar.setCalToDayBoundLower(loCalcCal);
			poEvent.moToDate = loCalcCal.getTime();

			// Lese alle Kalendertage vom Kalender in eine Liste ein
			TreeMap<Long, POWorkCalendarDay> loTree = new TreeMap<Long, POWorkCalendarDay>();
			// Existing days are indexed by their exact millisecond timestamp. The loop below finds
			// a day only if its stored timestamp is equal to the stepped value.
			for (POWorkCalendarDay loOneDay : loCal.getWorkCalendarDays())
				loTree.put(loOneDay.getDate().getTime(), loOneDay);

			// Berechne Zeiträume für vorhandene und zu ändernde Tage neu
			long llCurCalFrom = 0, llCurCalTo = 0;
			long llNewCalFrom = 0, llNewCalTo = 0;
			long llChangeFrom = poEvent.moFromDate.getTime();
			long llChangeTo = poEvent.moToDate.getTime();
			if (!loTree.isEmpty())
			{
				// Example: existing days run from day 1 to day 10 and the change covers days 5 to
				// 15. The span is then days 1 to 15. Days 1 to 4 stay as they are, days 5 to 10
				// are updated and days 11 to 15 are created.
				llCurCalFrom = loTree.firstKey();
				llCurCalTo = loTree.lastKey();

				// erzeuge neuen Umspannungszeitraum
				llNewCalFrom = llCurCalFrom;
				llNewCalTo = llCurCalTo;
				if (llChangeFrom < llNewCalFrom)
					llNewCalFrom = llChangeFrom;
				if (llChangeTo > llNewCalTo)
					llNewCalTo = llChangeTo;

				// Der Änderungszeitraum ist sicher mit Tagen gefüllt
				// Muss die Änderung am Ende des Kalenders beginnen, dann verschiebe den Änderungszeitraum
				// entsprechend
				if (llChangeFrom > llCurCalTo)
					llChangeFrom = llCurCalTo + POWorkCalendar.MILLISECONDS_PER_DAY;

				// When the change lies wholly before or after the existing days, its bound is
				// moved to the day next to the existing range. In that case no existing day falls
				// inside the change, and only the new days in the span are created.
				if (llChangeTo < llCurCalFrom)
					llChangeTo = (llCurCalFrom - POWorkCalendar.MILLISECONDS_PER_DAY);
			} else
			{
				// Es sind noch keine Daten vorhanden, der Änderungszeitraum ist der gesamte Zeitraum
				llNewCalFrom = llChangeFrom;
				llNewCalTo = llChangeTo;
			}

			// Jetzt durchlaufe den gesamten Zeitraum und erzeuge Kalendertage
			while (llNewCalFrom <= llNewCalTo)
			{
				// Für den Tag die neuen Kalenderdaten
				Calendar loTempCal = GregorianCalendar.getInstance();
				loTempCal.setTimeInMillis(llNewCalFrom);

				// Tagesarbeitszeit
				int liWorkingTime = Integer.parseInt(poEvent.moPercentMapping.get(loTempCal.get(Calendar.DAY_OF_WEEK)).toString());

				// Wenn Tag vorhanden, hole das Daykobject, sonst null
				POWorkCalendarDay loOneDay = null;
				// A day-of-week key missing from the percent mapping makes the parseInt line above
				// throw NullPointerException.
				if (loTree.containsKey(llNewCalFrom))
					loOneDay = loTree.get(llNewCalFrom);

				// Wenn das Daykobject existiert, dann ändere ggf. die Arbeitszeit im Änderungszeitraum
				if (null != loOneDay)
				{
					// Existing days outside the change window are kept as they are, but they are
					// still added to loAllDays.
					if (llNewCalFrom >= llChangeFrom && llNewCalFrom <= llChangeTo)
					{
						boolean lbDayToChange = false;
						if (loOneDay.getWorkingDay())
							lbDayToChange = true;
						else
						{
							// A non-working holiday or company-vacation day keeps its type and
							// hours, even when the new percent is above 0. Other non-working days
							// become working days only when the percent is above 0.
							if (loOneDay.getDayType() != TagesTyp.FEIERTAG.getID() && loOneDay.getDayType() != TagesTyp.BETRIEBSURLAUB.getID())
							{
								if (liWorkingTime > 0)
									lbDayToChange = true;
								else
								{
									// With a percent of 0, an existing non-working day is only
									// retagged as weekend if it falls on Saturday or Sunday. Its
									// hours are left unchanged.
									if (loTempCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || loTempCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
										loOneDay.setDayType(TagesTyp.WOCHENENDE.getID());
								}
							}
						}

						if (lbDayToChange)
							setWorkingDayProps(liWorkingTime, loTempCal, poEvent, loOneDay);
					}
				} else
				// es existiert keine Tag, also erstelle einen neuen gemäß den Vorgaben
				{
					// A new day always takes the hours from the event's mappings for its weekday.
					// Only for new days is the day name set, to the numeric DAY_OF_WEEK value.
					loOneDay = new POWorkCalendarDay();
					loOneDay.setDate(loTempCal.getTime());
					loOneDay.setCalendarFK(plCalendar);
					String lstrHoldiday = null;
					if (null != lstrHoldiday)
					{
						// Feiertag
						loOneDay.setDayName(String.valueOf(loTempCal.get(Calendar.DAY_OF_WEEK)));
						loOneDay.setDescription(lstrHoldiday);
						loOneDay.setWorkingDay(false);
						loOneDay.setDayType(TagesTyp.FEIERTAG.getID());
						loOneDay.setIntervalFrom(loOneDay.getDate());
						loOneDay.setIntervalTo(loOneDay.getDate());
						loOneDay.setWorkingTime(0);
					} else
					// Kein Feiertag
					{
						// The weekend type set here is replaced by ARBEITSTAG if
						// setWorkingDayProps finds a percent above 0 for that weekday.
						if (loTempCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || loTempCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
						{
							loOneDay.setDayType(TagesTyp.WOCHENENDE.getID());
						}
						loOneDay.setDayName(String.valueOf(loTempCal.get(Calendar.DAY_OF_WEEK)));
						setWorkingDayProps(liWorkingTime, loTempCal, poEvent, loOneDay);
					}
				}

				// The next day is computed from a fresh calendar because setWorkingDayProps has
				// already moved loTempCal. Adding one DAY_OF_MONTH, instead of a fixed millisecond
				// count, keeps the step on calendar days when a day is not 24 hours long.
				Calendar loNextCal = GregorianCalendar.getInstance();
				loNextCal.setTimeInMillis(llNewCalFrom);
				loNextCal.add(Calendar.DAY_OF_MONTH, 1);
				llNewCalFrom = loNextCal.getTimeInMillis();

				// Tag in die globale Liste eintragen
				loAllDays.add(loOneDay);
			}

			// Kalendertage im Kalender setzen
			loCal.setWorkCalendarDays(new Vector<POWorkCalendarDay>(loAllDays));

			// The update and create fields are set on all days here. saveWorkcalendar sets them
			// again, renumbers the days and publishes the UPDATE message.
			setUpdateAndCreateFields2(plClientID, loCal.getWorkCalendarDays());
			// Save to database
			loCal = saveWorkcalendar(plClientID, loCal);
			return loCal;
		} else
			throw new POExpectedException(5007L, JPOMessages.getString("POCalendarManager.Betr_Kal") //$NON-NLS-1$
					+ plCalendar
					+ JPOMessages.getString("POCalendarManager.System_nicht_bekannt") + JPOMessages.getString("POCalendarManager.Keine_Kal_Tage_erz")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Fills in one day's hours from the event and changes poCalOnDay as it goes. A percent above 0
	 * gives a working day whose interval is the day start plus the from offset up to the day start
	 * plus the to offset. Example: offsets of 28,800,000 and 57,600,000 give an interval from
	 * 08:00 to 16:00, and a percent of 100 is stored as the working time.
	 */
	private void setWorkingDayProps(int piWorkingTime, Calendar poCalOnDay, POCalendarChangeWorktimeEvent poEvent, POWorkCalendarDay poOneDay)
	{
		if (piWorkingTime > 0)
		{
			poOneDay.setWorkingDay(true);
			// A weekday with a percent above 0 but no from or to entry throws NullPointerException
			// when it is unboxed.
			long llFromTimeOnDay = poEvent.moFromMapping.get(poCalOnDay.get(Calendar.DAY_OF_WEEK)).longValue();
			long llToTimeOnDay = poEvent.moToMapping.get(poCalOnDay.get(Calendar.DAY_OF_WEEK)).longValue();

			// Erzeuge Arbeitszeitbeginn
			poCalOnDay.add(Calendar.MILLISECOND, (int) llFromTimeOnDay);
			poOneDay.setIntervalFrom(poCalOnDay.getTime());
			// The calendar is reset to the day boundary, so the to offset is counted from the
			// start of the day and not from the interval start.
			POWorkCalendar.setCalToDayBoundLower(poCalOnDay);
			poCalOnDay.add(Calendar.MILLISECOND, (int) llToTimeOnDay);
			poOneDay.setIntervalTo(poCalOnDay.getTime());
			poOneDay.setWorkingTime(piWorkingTime);
			poOneDay.setDayType(TagesTyp.ARBEITSTAG.getID());
		} else
		{
			// A non-working day gets an empty interval at the calendar's current time and a
			// working time of 0.
			poOneDay.setWorkingDay(false);
			poOneDay.setIntervalFrom(poCalOnDay.getTime());
			poOneDay.setIntervalTo(poCalOnDay.getTime());
			poOneDay.setWorkingTime(0);
			if (poOneDay.getDayType() != TagesTyp.BETRIEBSURLAUB.getID() && poOneDay.getDayType() != TagesTyp.FEIERTAG.getID()
					&& (poCalOnDay.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || poCalOnDay.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY))
				poOneDay.setDayType(TagesTyp.WOCHENENDE.getID());
			else
			{
				// A weekday that ends up non-working but is still tagged ARBEITSTAG keeps that
				// type. The mismatch is only written to the debug log.
				if (poOneDay.getDayType() == TagesTyp.ARBEITSTAG.getID())
					LOG.debug(JPOMessages.getString("POCalendarManager.Wochentag_nicht_Betr_Tag") //$NON-NLS-1$
							+ JPOMessages.getString("POCalendarManager.Typ_Arbeitstag")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Uses the same order as calcWorkingDayDefault: a holiday comes first, then weekday versus
	 * weekend. The result is the matching TagesTyp ID.
	 */
	@Override
	public synchronized int calcDayTypeDayDefault(Date poDate)
	{
		Calendar loCal = Calendar.getInstance();
		loCal.setTime(poDate);

		if (POCalendarHolidayCalculator.isHoliday(poDate) != null)
			return TagesTyp.FEIERTAG.getID();

		int liDay = loCal.get(Calendar.DAY_OF_WEEK);
		if (liDay != Calendar.SATURDAY && liDay != Calendar.SUNDAY)
			return TagesTyp.ARBEITSTAG.getID();
		return TagesTyp.WOCHENENDE.getID();
	}

	/**
	 * Returns a new map filled with the buffer's entries. Adding or removing entries in it does
	 * not change the buffer, but the calendar objects in it are the same ones the buffer holds.
	 */
	@Override
	public synchronized Map<Long, PO2WorkCalendar2> getAllWorkCalendarsMap() throws Exception
	{
		Map<Long, PO2WorkCalendar2> loMapping = new HashMap<Long, PO2WorkCalendar2>();

		for (Long loOneID : moCalendarDataBuffer.keySet())
			loMapping.put(loOneID, moCalendarDataBuffer.get(loOneID));
		return loMapping;
	}
}

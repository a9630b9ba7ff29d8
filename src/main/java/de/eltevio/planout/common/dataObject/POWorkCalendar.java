/*
 * Computes durations, end and start times, and work-day lookups from the working intervals of a
 * work calendar's days. Calendars are fetched from the application buffer. Each calendar's day
 * list is indexed into maps keyed by local epoch day and by work-day number, cached per calendar
 * object, and rebuilt when the list is replaced or changes size. The time arithmetic walks these
 * maps one local day at a time and throws POExcWorkCalendarExceeded as soon as it needs a day the
 * calendar lacks. calculateVirtualCalendar builds an intersection calendar from a project's
 * resource calendars, stores it in the buffer and points DEFAULT_CALENDAR at it, so every later
 * "current calendar" call uses it.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.WeakHashMap;

import org.apache.log4j.Category;

/**
 * Arbeitskalender der Anwendung: rechnet Dauern, Start- und Endtermine ueber die Arbeitszeiten der
 * Tage des aktuellen Kalenders (JPOInterface.DEFAULT_CALENDAR, sonst Systemkalender). Dauern in
 * Minuten; BKT = Arbeitszeit, KT = Kalenderzeit, Arbeitstage = Arbeitszeit (in Tagen: Tagesanteile).
 */
public class POWorkCalendar {

	private static Category LOG = OCLogCategory.getInstance(POWorkCalendar.class);

	/**
	 * A fixed 24-hour day. It is used for calendar-time day units and for turning a day key back
	 * into a Date for the exception. Day stepping elsewhere goes through toDayKey instead.
	 */
	public static final long MILLISECONDS_PER_DAY = 86400000L;

	/** Schluessel des virtuellen Kalenders im Client-Puffer */
	public static final long VIRTUAL_CALENDAR_ID = -99L;

	private static final long ERR_CALENDAR_EXCEEDED = 9010L;

	/** Tagesindex je Kalenderobjekt; neu geladene oder geaenderte Kalender bekommen einen neuen Index */
	private final Map<PO2WorkCalendar2, DayIndex> moIndexCache = Collections.synchronizedMap(new WeakHashMap<>());

	/**
	 * moSource and miSourceSize record which list the maps were built from, so getIndex can detect
	 * when to rebuild. moByDay maps local epoch day to day, and moByNo maps positive work-day
	 * numbers to day. When two days share a date or a number, the one later in the list wins. The
	 * cache holding these is weak-keyed and synchronized.
	 */
	private static class DayIndex {
		List<POWorkCalendarDay> moSource;
		int miSourceSize;
		TreeMap<Long, POWorkCalendarDay> moByDay = new TreeMap<>();
		TreeMap<Long, POWorkCalendarDay> moByNo = new TreeMap<>();
	}

	// ---------------------------------------------------------------- static helpers

	public static void setCalToDayBoundLower(Calendar poCal) {
		poCal.set(Calendar.HOUR_OF_DAY, 0);
		poCal.set(Calendar.MINUTE, 0);
		poCal.set(Calendar.SECOND, 0);
		poCal.set(Calendar.MILLISECOND, 0);
	}

	public static void setCalToDayBoundUpper(Calendar poCal) {
		poCal.set(Calendar.HOUR_OF_DAY, 23);
		poCal.set(Calendar.MINUTE, 59);
		poCal.set(Calendar.SECOND, 59);
		poCal.set(Calendar.MILLISECOND, 999);
	}

	/**
	 * Uses a fresh calendar in the JVM default zone. For example, 14:30 becomes 00:00:00.000 of
	 * the same day, and setForwardToMidnight turns it into 23:59:59.999.
	 */
	public static Date setBackToMidnight(Date poDate) {
		Calendar loCal = toCalendar(poDate);
		setCalToDayBoundLower(loCal);
		return loCal.getTime();
	}

	public static Date setForwardToMidnight(Date poDate) {
		Calendar loCal = toCalendar(poDate);
		setCalToDayBoundUpper(loCal);
		return loCal.getTime();
	}

	public static Calendar toCalendar(Date poDate) {
		// Locale.GERMANY only fixes week rules such as Monday as first day; the time zone remains
		// the JVM default.
		Calendar loCal = GregorianCalendar.getInstance(Locale.GERMANY);
		loCal.setTime(poDate);
		return loCal;
	}

	/** Montag der (ISO-)Kalenderwoche des Datums */
	public static Calendar getDayForWeekInYear(Date poDate) {
		// With Monday as first weekday, setting DAY_OF_WEEK stays within the same week. So a
		// Sunday yields the Monday six days earlier, and a Monday yields itself.
		Calendar loCal = toCalendar(poDate);
		loCal.setFirstDayOfWeek(Calendar.MONDAY);
		loCal.setMinimalDaysInFirstWeek(4);
		loCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		// Calendar resolves set fields lazily. This call makes the returned object already hold
		// the computed Monday before callers set further fields.
		loCal.getTime();
		return loCal;
	}

	/** Kalendertag (lokal) als Tage seit 1970 */
	protected static long toDayKey(long plMillis) {
		// Day boundaries follow local midnight in the default zone, so days of 23 or 25 hours
		// still get one key each. For example, any instant on 1970-01-02 local time yields 1.
		// Every index key and day loop uses this key.
		return Instant.ofEpochMilli(plMillis).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
	}

	protected static long toDayKey(Date poDate) {
		return toDayKey(poDate.getTime());
	}

	// ---------------------------------------------------------------- calendar access

	/** Kalender mit der ID aus dem Puffer der Anwendung */
	public PO2WorkCalendar2 getWorkCalendar(long plCalendarID) {
		// Any buffer exception is logged and turned into null. A null calendar then yields an
		// empty index, so lookups return null or -1 or throw POExcWorkCalendarExceeded.
		try {
			return JPOInterface.getInstance().getBufferDelegate().getWorkCalendar(plCalendarID);
		} catch (Exception ex) {
			LOG.error(ex, ex);
			return null;
		}
	}

	/** aktueller Kalender: DEFAULT_CALENDAR (auch der virtuelle), sonst der Systemkalender */
	protected PO2WorkCalendar2 getCurrentCalendar() {
		// DEFAULT_CALENDAR is read on every call, so switching it, for example to
		// VIRTUAL_CALENDAR_ID, takes effect immediately everywhere.
		PO2WorkCalendar2 loCal = getWorkCalendar(JPOInterface.DEFAULT_CALENDAR);
		if (null == loCal) {
			try {
				loCal = JPOInterface.getInstance().getBufferDelegate().getSystemCalendar();
			} catch (Exception ex) {
				LOG.error(ex, ex);
			}
		}
		return loCal;
	}

	private DayIndex getIndex(PO2WorkCalendar2 poCal) {
		if (null == poCal) {
			// A fresh, uncached empty index: every day lookup on it misses.
			return new DayIndex();
		}
		DayIndex loIdx = moIndexCache.get(poCal);
		List<POWorkCalendarDay> loSource = poCal.getWorkCalendarDays();
		// rebuilt when the calendar got another day list or its list changed in size
		if (null == loIdx || loIdx.moSource != loSource || loIdx.miSourceSize != loSource.size()) {
			loIdx = new DayIndex();
			loIdx.moSource = loSource;
			loIdx.miSourceSize = loSource.size();
			for (POWorkCalendarDay loDay : loSource) {
				// Days without a date are left out of both maps.
				if (null == loDay.getDate()) continue;
				loIdx.moByDay.put(toDayKey(loDay.getDate()), loDay);
				// Free days carry a number of zero or below and stay out of moByNo, so
				// getDayObject(long) finds only numbered work days.
				if (loDay.getWorkDayNumber() > 0) {
					loIdx.moByNo.put(loDay.getWorkDayNumber(), loDay);
				}
			}
			moIndexCache.put(poCal, loIdx);
		}
		return loIdx;
	}

	private DayIndex getIndex() {
		return getIndex(getCurrentCalendar());
	}

	/**
	 * A positive interval length is required. This also keeps the divisor in workDays above zero.
	 */
	protected static boolean isWorking(POWorkCalendarDay poDay) {
		return null != poDay && poDay.getWorkingDay() && null != poDay.getIntervalFrom() && null != poDay.getIntervalTo()
				&& poDay.getIntervalTo().getTime() > poDay.getIntervalFrom().getTime();
	}

	/** Alle Tage eines Kalenders, Schluessel ist das gespeicherte Datum in Millisekunden */
	public TreeMap<Long, POWorkCalendarDay> getAllDayObjects(long plCalendarID) {
		// Unlike the index, keys here are the stored Date millis, and the map is rebuilt on each
		// call. An unknown calendar yields an empty map.
		TreeMap<Long, POWorkCalendarDay> loRet = new TreeMap<>();
		PO2WorkCalendar2 loCal = getWorkCalendar(plCalendarID);
		if (null != loCal) {
			for (POWorkCalendarDay loDay : loCal.getWorkCalendarDays()) {
				if (null != loDay.getDate()) loRet.put(loDay.getDate().getTime(), loDay);
			}
		}
		return loRet;
	}

	public POWorkCalendarDay getFirstDay() {
		DayIndex loIdx = getIndex();
		return loIdx.moByDay.isEmpty() ? null : loIdx.moByDay.firstEntry().getValue();
	}

	public POWorkCalendarDay getLastDay() {
		DayIndex loIdx = getIndex();
		return loIdx.moByDay.isEmpty() ? null : loIdx.moByDay.lastEntry().getValue();
	}

	/** Tag des Datums; ausserhalb des Kalenders POExcWorkCalendarExceeded */
	public POWorkCalendarDay getDayObject(Date poDate) throws POExcWorkCalendarExceeded {
		return dayOrThrow(getIndex().moByDay, toDayKey(poDate));
	}

	/** Tag des Datums im Kalender plCalendarID */
	public POWorkCalendarDay getDayObject(Date poDate, long plCalendarID) throws POExcWorkCalendarExceeded {
		return dayOrThrow(getIndex(getWorkCalendar(plCalendarID)).moByDay, toDayKey(poDate));
	}

	/** Arbeitstag des Datums; ist der Tag frei, der naechste (pbForward) oder vorige Arbeitstag */
	public POWorkCalendarDay getDayObject(Date poDate, boolean pbForward) throws POExcWorkCalendarExceeded {
		TreeMap<Long, POWorkCalendarDay> loDays = getIndex().moByDay;
		long llKey = toDayKey(poDate);
		POWorkCalendarDay loDay = dayOrThrow(loDays, llKey);
		// Steps one local day at a time until a working day is found. For example, a Saturday
		// searched forward reaches Monday when Sunday is also free. Running past the calendar's
		// edge throws.
		while (!isWorking(loDay)) {
			llKey += pbForward ? 1 : -1;
			loDay = dayOrThrow(loDays, llKey);
		}
		return loDay;
	}

	/** Tag mit der Betriebskalendertagsnummer (BKT), null ausserhalb des Kalenders */
	public POWorkCalendarDay getDayObject(long plWorkDayNo) {
		return getIndex().moByNo.get(plWorkDayNo);
	}

	/**
	 * BKT-Nummer des Tages plDaysSince1970; ein freier Tag liefert die des naechsten (pbTakeNext) oder
	 * vorigen Arbeitstages.
	 */
	public long getWorkDay(long plDaysSince1970, boolean pbTakeNext) {
		TreeMap<Long, POWorkCalendarDay> loDays = getIndex().moByDay;
		long llKey = plDaysSince1970;
		POWorkCalendarDay loDay = loDays.get(llKey);
		// Skips by stored work-day number rather than by isWorking. For example, a free Sunday
		// with forward search returns Monday's number, or -1 if Monday isn't in the calendar.
		while (null != loDay && loDay.getWorkDayNumber() <= 0) {
			llKey += pbTakeNext ? 1 : -1;
			loDay = loDays.get(llKey);
		}
		// -1 ausserhalb des Kalenders, wie PO2WorkCalendar2.getWorkDayNumber
		return null == loDay ? -1 : loDay.getWorkDayNumber();
	}

	/** Tage seit 1970 des Tages mit der BKT-Nummer, -1 ausserhalb des Kalenders */
	public long getDayFromBKT(long plWorkDayNo) {
		POWorkCalendarDay loDay = getDayObject(plWorkDayNo);
		return null == loDay ? -1 : toDayKey(loDay.getDate());
	}

	public boolean isWorkDay(Date poDate) {
		return isWorking(getIndex().moByDay.get(toDayKey(poDate)));
	}

	/** Tage des Kalenders plCalendarID von poStart bis poEnd (beide eingeschlossen) */
	public List<POWorkCalendarDay> getDaysInRange(Calendar poStart, Calendar poEnd, long plCalendarID) {
		TreeMap<Long, POWorkCalendarDay> loDays = getIndex(getWorkCalendar(plCalendarID)).moByDay;
		// Both ends are inclusive by local day, and the result is a new Vector in date order. A
		// start day after the end day makes TreeMap.subMap throw IllegalArgumentException.
		return new Vector<>(loDays.subMap(toDayKey(poStart.getTime()), true, toDayKey(poEnd.getTime()), true).values());
	}

	// ---------------------------------------------------------------- week and month

	private POWorkCalendarDay findWorking(long plFromKey, long plToKey, boolean pbForward) {
		TreeMap<Long, POWorkCalendarDay> loDays = getIndex().moByDay;
		// Scans forward from plFromKey or backward from plToKey, both inclusive. Missing days
		// count as non-working rather than throwing, and null means no working day was found.
		for (long k = pbForward ? plFromKey : plToKey; pbForward ? k <= plToKey : k >= plFromKey; k += pbForward ? 1 : -1) {
			POWorkCalendarDay loDay = loDays.get(k);
			if (isWorking(loDay)) return loDay;
		}
		return null;
	}

	private static long weekStartKey(POWorkCalendarDay poDay) {
		LocalDate loDate = LocalDate.ofEpochDay(toDayKey(poDay.getDate()));
		// ISO weekday values run from Monday=1 to Sunday=7, so a Thursday key minus 3 gives its
		// Monday.
		return loDate.toEpochDay() - (loDate.getDayOfWeek().getValue() - 1);
	}

	/** erster Arbeitstag der Woche (Montag bis Sonntag) des Tages */
	public POWorkCalendarDay getFirstDayInWeek(POWorkCalendarDay poDay) {
		long llStart = weekStartKey(poDay);
		POWorkCalendarDay loRet = findWorking(llStart, llStart + 6, true);
		// When the whole week is free, the given day itself is returned.
		return null != loRet ? loRet : poDay;
	}

	/** letzter Arbeitstag der Woche des Tages */
	public POWorkCalendarDay getLastWorkingDayInWeek(POWorkCalendarDay poDay) {
		return getLastWorkingDayInWeek(poDay, null);
	}

	/** letzter Arbeitstag der Woche des Tages, nicht nach poLimit */
	public POWorkCalendarDay getLastWorkingDayInWeek(POWorkCalendarDay poDay, POWorkCalendarDay poLimit) {
		long llStart = weekStartKey(poDay);
		long llEnd = llStart + 6;
		// Scans backward from the earlier of Sunday and poLimit down to poDay. For example, with
		// Thursday as poDay and a limit on Tuesday, the range is empty and Thursday comes back.
		if (null != poLimit) llEnd = Math.min(llEnd, toDayKey(poLimit.getDate()));
		POWorkCalendarDay loRet = findWorking(toDayKey(poDay.getDate()), llEnd, false);
		return null != loRet ? loRet : poDay;
	}

	public POWorkCalendarDay getFirstWorkingDayInMonth(POWorkCalendarDay poDay) {
		LocalDate loDate = LocalDate.ofEpochDay(toDayKey(poDay.getDate()));
		long llStart = loDate.withDayOfMonth(1).toEpochDay();
		// Covers day 1 to the last day of the month, using lengthOfMonth for 28 to 31 days.
		POWorkCalendarDay loRet = findWorking(llStart, loDate.withDayOfMonth(loDate.lengthOfMonth()).toEpochDay(), true);
		return null != loRet ? loRet : poDay;
	}

	/** letzter Arbeitstag des Monats des Tages, nicht nach poLimit */
	public POWorkCalendarDay getLastWorkingDayInMonth(POWorkCalendarDay poDay, POWorkCalendarDay poLimit) {
		LocalDate loDate = LocalDate.ofEpochDay(toDayKey(poDay.getDate()));
		long llEnd = loDate.withDayOfMonth(loDate.lengthOfMonth()).toEpochDay();
		if (null != poLimit) llEnd = Math.min(llEnd, toDayKey(poLimit.getDate()));
		POWorkCalendarDay loRet = findWorking(toDayKey(poDay.getDate()), llEnd, false);
		return null != loRet ? loRet : poDay;
	}

	// ---------------------------------------------------------------- time arithmetic

	private POWorkCalendarDay dayOrThrow(TreeMap<Long, POWorkCalendarDay> poDays, long plKey) throws POExcWorkCalendarExceeded {
		POWorkCalendarDay loDay = poDays.get(plKey);
		if (null == loDay) {
			// The Date is plKey whole 24-hour days after the epoch.
			throw new POExcWorkCalendarExceeded(ERR_CALENDAR_EXCEEDED, new Date(plKey * MILLISECONDS_PER_DAY));
		}
		return loDay;
	}

	/** Arbeitszeit in Millisekunden zwischen plStart und plEnd */
	private long workMillis(long plStart, long plEnd) throws POExcWorkCalendarExceeded {
		TreeMap<Long, POWorkCalendarDay> loDays = getIndex().moByDay;
		long llSum = 0;
		long llLast = toDayKey(plEnd);
		// Every local day from start to end must exist, or the method throws, even if that day is
		// free.
		for (long k = toDayKey(plStart); k <= llLast; k++) {
			POWorkCalendarDay loDay = dayOrThrow(loDays, k);
			if (isWorking(loDay)) {
				// Adds each day's overlap of [plStart, plEnd] with its working interval. For
				// example, with an interval of 08:00–16:00, start 10:00 and end 20:00 on that day,
				// it adds 6 hours.
				llSum += Math.max(0, Math.min(plEnd, loDay.getIntervalTo().getTime()) - Math.max(plStart, loDay.getIntervalFrom().getTime()));
			}
		}
		return llSum;
	}

	/** Arbeitstage (Tagesanteile der Arbeitszeit) zwischen plStart und plEnd */
	private double workDays(long plStart, long plEnd) throws POExcWorkCalendarExceeded {
		TreeMap<Long, POWorkCalendarDay> loDays = getIndex().moByDay;
		double ldSum = 0;
		long llLast = toDayKey(plEnd);
		for (long k = toDayKey(plStart); k <= llLast; k++) {
			POWorkCalendarDay loDay = dayOrThrow(loDays, k);
			if (isWorking(loDay)) {
				long llFrom = loDay.getIntervalFrom().getTime();
				long llTo = loDay.getIntervalTo().getTime();
				// Adds each day's overlap as a fraction of that day's interval. For example, 6 of
				// 8 hours adds 0.75.
				ldSum += (double) Math.max(0, Math.min(plEnd, llTo) - Math.max(plStart, llFrom)) / (llTo - llFrom);
			}
		}
		return ldSum;
	}

	/** Dauer in Minuten zwischen Start und Ende nach Dauertyp (BKT, KT, Arbeitstage) */
	public long calcDuration(long plStart, long plEnd, int piDurationType) throws POExcWorkCalendarExceeded {
		if (plEnd < plStart) {
			// Swapped bounds give the same magnitude with a negative sign.
			return -calcDuration(plEnd, plStart, piDurationType);
		}
		if (piDurationType == JPOInterfaceObject.DURATIONTYPE_KT) {
			// Calendar time is plain elapsed time with no day lookup, so it can't throw. Integer
			// division truncates, so 119,999 ms gives 1 minute.
			return (plEnd - plStart) / 60000L;
		}
		// Every duration type other than KT counts only working time.
		return workMillis(plStart, plEnd) / 60000L;
	}

	/** Dauer zwischen Start und Ende in der Einheit piDurationUnit (Minuten, Stunden, Tage) */
	public double calcDuration(long plStart, long plEnd, int piDurationType, int piDurationUnit) throws POExcWorkCalendarExceeded {
		if (plEnd < plStart) {
			return -calcDuration(plEnd, plStart, piDurationType, piDurationUnit);
		}
		if (piDurationUnit == JPOInterfaceObject.DURATIONUNIT_HOURS) {
			return (piDurationType == JPOInterfaceObject.DURATIONTYPE_KT ? (plEnd - plStart) : workMillis(plStart, plEnd)) / 3600000.0;
		}
		if (piDurationUnit == JPOInterfaceObject.DURATIONUNIT_DAYS) {
			if (piDurationType == JPOInterfaceObject.DURATIONTYPE_KT) {
				return (plEnd - plStart) / (double) MILLISECONDS_PER_DAY;
			}
			// Days for working-time types are fractions of each day's interval, not working millis
			// divided by 24 hours.
			return workDays(plStart, plEnd);
		}
		// Any other unit falls back to whole minutes.
		return calcDuration(plStart, plEnd, piDurationType);
	}

	/** Endtermin nach plDuration Minuten ab plStart */
	public long calculateEndDate(long plStart, long plDuration, int piDurationType) throws POExcWorkCalendarExceeded {
		return calculateEndDateMillis(plStart, plDuration * 60000L, piDurationType);
	}

	/** Endtermin nach pdDuration (auch gebrochenen) Minuten ab plStart */
	public long calculateEndDate(long plStart, double pdDuration, int piDurationType) throws POExcWorkCalendarExceeded {
		// Rounds to the nearest millisecond. For example, 1.5 minutes gives 90,000 ms.
		return calculateEndDateMillis(plStart, Math.round(pdDuration * 60000.0), piDurationType);
	}

	private long calculateEndDateMillis(long plStart, long plMillis, int piDurationType) throws POExcWorkCalendarExceeded {
		if (piDurationType == JPOInterfaceObject.DURATIONTYPE_KT) {
			return plStart + plMillis;
		}
		if (plMillis < 0) {
			return calculateStartDateMillis(plStart, -plMillis, piDurationType);
		}
		if (plMillis == 0) {
			return plStart;
		}
		TreeMap<Long, POWorkCalendarDay> loDays = getIndex().moByDay;
		long llRemaining = plMillis;
		long llTime = plStart;
		// The loop ends only by returning or by dayOrThrow at the calendar's end. For example,
		// with intervals of 08:00–16:00 and a start of Monday 14:00, 8 hours uses 2 hours on
		// Monday and ends Tuesday at 14:00.
		for (long k = toDayKey(plStart);; k++) {
			POWorkCalendarDay loDay = dayOrThrow(loDays, k);
			if (isWorking(loDay)) {
				// llTime stays at plStart. Only the first day gets clipped, because later
				// intervals begin after it.
				long llFrom = Math.max(llTime, loDay.getIntervalFrom().getTime());
				long llAvail = loDay.getIntervalTo().getTime() - llFrom;
				if (llAvail > 0) {
					// An end that lands exactly on the interval end stays on that day rather than
					// moving to the next day's start.
					if (llRemaining <= llAvail) return llFrom + llRemaining;
					llRemaining -= llAvail;
				}
			}
		}
	}

	/** Starttermin, der plDuration Minuten vor plEnd liegt */
	public long calculateStartDate(long plEnd, long plDuration, int piDurationType) throws POExcWorkCalendarExceeded {
		return calculateStartDateMillis(plEnd, plDuration * 60000L, piDurationType);
	}

	/** Starttermin, der pdDuration (auch gebrochene) Minuten vor plEnd liegt */
	public long calculateStartDate(long plEnd, double pdDuration, int piDurationType) throws POExcWorkCalendarExceeded {
		return calculateStartDateMillis(plEnd, Math.round(pdDuration * 60000.0), piDurationType);
	}

	private long calculateStartDateMillis(long plEnd, long plMillis, int piDurationType) throws POExcWorkCalendarExceeded {
		if (piDurationType == JPOInterfaceObject.DURATIONTYPE_KT) {
			return plEnd - plMillis;
		}
		if (plMillis < 0) {
			return calculateEndDateMillis(plEnd, -plMillis, piDurationType);
		}
		if (plMillis == 0) {
			return plEnd;
		}
		TreeMap<Long, POWorkCalendarDay> loDays = getIndex().moByDay;
		long llRemaining = plMillis;
		long llTime = plEnd;
		// Mirrors calculateEndDateMillis, walking backward and clipping only the first day at
		// plEnd. For example, 8 hours before Tuesday 10:00 gives Monday 10:00.
		for (long k = toDayKey(plEnd);; k--) {
			POWorkCalendarDay loDay = dayOrThrow(loDays, k);
			if (isWorking(loDay)) {
				long llTo = Math.min(llTime, loDay.getIntervalTo().getTime());
				long llAvail = llTo - loDay.getIntervalFrom().getTime();
				if (llAvail > 0) {
					if (llRemaining <= llAvail) return llTo - llRemaining;
					llRemaining -= llAvail;
				}
			}
		}
	}

	/**
	 * Legt plTime in die Arbeitszeit: vorwaerts auf den Beginn der naechsten Arbeitszeit (ein Zeitpunkt
	 * am Ende der Arbeitszeit eines Tages gehoert zum naechsten Arbeitstag), rueckwaerts auf das Ende
	 * der vorigen (ein Zeitpunkt am Beginn gehoert zum vorigen Arbeitstag).
	 */
	public long adjustToWorkTime(long plTime, boolean pbForward) throws POExcWorkCalendarExceeded {
		TreeMap<Long, POWorkCalendarDay> loDays = getIndex().moByDay;
		long k = toDayKey(plTime);
		POWorkCalendarDay loDay = dayOrThrow(loDays, k);
		if (isWorking(loDay)) {
			long llFrom = loDay.getIntervalFrom().getTime();
			long llTo = loDay.getIntervalTo().getTime();
			// For example, with an interval of 08:00–16:00, 07:00 forward gives 08:00, while
			// exactly 16:00 falls through to the next working day's start.
			if (pbForward && plTime < llTo) return Math.max(plTime, llFrom);
			if (!pbForward && plTime > llFrom) return Math.min(plTime, llTo);
		}
		// Free or missing days are passed over, and leaving the calendar throws.
		do {
			k += pbForward ? 1 : -1;
			loDay = dayOrThrow(loDays, k);
		} while (!isWorking(loDay));
		return pbForward ? loDay.getIntervalFrom().getTime() : loDay.getIntervalTo().getTime();
	}

	/** wie adjustToWorkTime; Kalenderzeit (KT) bleibt unveraendert */
	public long adjustToWorkTime(long plTime, boolean pbForward, int piDurationType) throws POExcWorkCalendarExceeded {
		if (piDurationType == JPOInterfaceObject.DURATIONTYPE_KT) {
			return plTime;
		}
		return adjustToWorkTime(plTime, pbForward);
	}

	/** begrenzt plTime auf den Zeitraum des Kalenders */
	public long adjustToWorkCalendar(long plTime) {
		POWorkCalendarDay loFirst = getFirstDay();
		POWorkCalendarDay loLast = getLastDay();
		if (null == loFirst || null == loLast) {
			return plTime;
		}
		// For example, times before the first day clamp to its 00:00, and times after the last day
		// clamp to its 23:59:59.999. An empty calendar leaves the time unchanged.
		long llMin = setBackToMidnight(loFirst.getDate()).getTime();
		long llMax = setForwardToMidnight(loLast.getDate()).getTime();
		return Math.max(llMin, Math.min(llMax, plTime));
	}

	/** ein Starttermin ausserhalb oder am Ende der Arbeitszeit rueckt auf den naechsten Arbeitsbeginn */
	public long shakeStartDate(long plTime) throws POExcWorkCalendarExceeded {
		return adjustToWorkTime(plTime, true);
	}

	public long shakeStartDate(long plTime, int piDurationType) throws POExcWorkCalendarExceeded {
		return adjustToWorkTime(plTime, true, piDurationType);
	}

	/** ein Termin ausserhalb oder am Beginn der Arbeitszeit rueckt auf das vorige Arbeitsende */
	public long shakeStartDateBackwards(long plTime) throws POExcWorkCalendarExceeded {
		return adjustToWorkTime(plTime, false);
	}

	// ---------------------------------------------------------------- virtual calendar

	/**
	 * Mit der Eigenschaft pro_use_virtual_calendar wird aus den Kalendern der Ressourcen des Projekts
	 * ein virtueller Kalender gebildet (Arbeitstag nur, wenn alle Kalender dort arbeiten; Arbeitszeit ist
	 * die gemeinsame) und als DEFAULT_CALENDAR gesetzt. Der Aufrufer setzt DEFAULT_CALENDAR zurueck.
	 */
	public void calculateVirtualCalendar(JPOInterfaceProject poProject) {
		// Returns without any change when the project is null or the property is missing or false.
		POAppProperty loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.POP_USE_VIRTUAL_CALENDAR);
		if (null == poProject || null == loProp || !loProp.getBoolValue()) {
			return;
		}
		try {
			Set<Long> loCalIDs = new HashSet<>();
			// The set drops duplicate calendar IDs, and values that are not resources are ignored.
			for (Object loRes : poProject.getAffectedRes().values()) {
				if (loRes instanceof JPOInterfaceResource) {
					loCalIDs.add(((JPOInterfaceResource) loRes).getCalendarFK());
				}
			}
			if (loCalIDs.isEmpty()) {
				return;
			}
			List<DayIndex> loIndexes = new ArrayList<>();
			for (Long llID : loCalIDs) {
				// An ID the buffer can't supply gives an empty index, which makes every day of the
				// virtual calendar free.
				loIndexes.add(getIndex(getWorkCalendar(llID)));
			}
			// The base calendar defines the date range and day attributes. When there is no system
			// calendar, the first ID from the unordered set is used.
			PO2WorkCalendar2 loBase = JPOInterface.getInstance().getBufferDelegate().getSystemCalendar();
			if (null == loBase) {
				loBase = getWorkCalendar(loCalIDs.iterator().next());
			}
			if (null == loBase) {
				return;
			}
			PO2WorkCalendar2 loVirtual = new PO2WorkCalendar2();
			loVirtual.setID(VIRTUAL_CALENDAR_ID);
			loVirtual.setShortName(loBase.getShortName());
			List<POWorkCalendarDay> loDays = new Vector<>();
			long llNo = 0;
			// Days are visited in date order, so work-day numbers ascend with the date.
			for (POWorkCalendarDay loBaseDay : new TreeMap<>(getIndex(loBase).moByDay).values()) {
				POWorkCalendarDay loDay = new POWorkCalendarDay();
				loDay.setDate(loBaseDay.getDate());
				loDay.setDayName(loBaseDay.getDayName());
				loDay.setDayType(loBaseDay.getDayType());
				loDay.setDescription(loBaseDay.getDescription());
				loDay.setCalendarFK(VIRTUAL_CALENDAR_ID);
				loDay.setIntervalFrom(loBaseDay.getIntervalFrom());
				loDay.setIntervalTo(loBaseDay.getIntervalTo());
				long llKey = toDayKey(loBaseDay.getDate());
				boolean lbWork = isWorking(loBaseDay);
				long llFrom = lbWork ? loBaseDay.getIntervalFrom().getTime() : 0;
				long llTo = lbWork ? loBaseDay.getIntervalTo().getTime() : 0;
				for (DayIndex loIdx : loIndexes) {
					POWorkCalendarDay loOther = loIdx.moByDay.get(llKey);
					if (!isWorking(loOther)) {
						lbWork = false;
						break;
					}
					// The working time is the intersection of all intervals. For example, a base
					// of 08–16 with resources at 07–15 and 09–17 gives 09–15. When the overlap is
					// empty, the day is marked free.
					llFrom = Math.max(llFrom, loOther.getIntervalFrom().getTime());
					llTo = Math.min(llTo, loOther.getIntervalTo().getTime());
				}
				lbWork = lbWork && llTo > llFrom;
				loDay.setWorkingDay(lbWork);
				// Working days are numbered 1, 2, 3 and so on without gaps, and free days get 0.
				loDay.setWorkDayNumber(lbWork ? ++llNo : 0);
				if (lbWork) {
					loDay.setIntervalFrom(new Date(llFrom));
					loDay.setIntervalTo(new Date(llTo));
					// Working time is stored in whole minutes, truncated.
					loDay.setWorkingTime((int) ((llTo - llFrom) / 60000L));
				} else {
					loDay.setWorkingTime(0);
				}
				loDays.add(loDay);
			}
			loVirtual.setWorkCalendarDays(loDays);
			JPOInterface.getInstance().getBufferDelegate().setVirtualCalendar(loVirtual);
			// Set only after the calendar is stored. An exception before this point is logged and
			// leaves DEFAULT_CALENDAR as it was.
			JPOInterface.DEFAULT_CALENDAR = VIRTUAL_CALENDAR_ID;
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}
}

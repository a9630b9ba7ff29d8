package de.eltevio.planout.common.util;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POPrecisionPlanningType;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * Feinplanung: ein Vorgang mit Feinplanung wird je Ressource und Tag durch Feinplanungs-Vorgaenge
 * (precision tasks) belegt, einer je Tag oder je Vor- und Nachmittag nach den Zeiten der Ressource.
 * Die Feinplanungs-Vorgaenge haengen am Vorgang (getPricisionPlanningTasks), nicht in der
 * Vorgangsliste des Projekts; der Vorgang umspannt sie.
 */
public class POPrecisionPlanning {

	private static Category LOG = OCLogCategory.getInstance(POPrecisionPlanning.class);

	/**
	 * Zeiten der Ressource fuer den Wochentag (Calendar.DAY_OF_WEEK): [0] Vormittag von, [1] Vormittag
	 * bis, [2] Nachmittag von, [3] Nachmittag bis.
	 */
	public static Date[] getDateValues(PO2Resource poRes, int piDayOfWeek) {
		// Expects Calendar.DAY_OF_WEEK values; anything else throws. Entries are null where the
		// resource has no time set.
		switch (piDayOfWeek) {
		case Calendar.MONDAY:
			return new Date[] { poRes.getMondayAMFrom(), poRes.getMondayAMUntil(), poRes.getMondayPMFrom(), poRes.getMondayPMUntil() };
		case Calendar.TUESDAY:
			return new Date[] { poRes.getTuesdayAMFrom(), poRes.getTuesdayAMUntil(), poRes.getTuesdayPMFrom(), poRes.getTuesdayPMUntil() };
		case Calendar.WEDNESDAY:
			return new Date[] { poRes.getWednesdayAMFrom(), poRes.getWednesdayAMUntil(), poRes.getWednesdayPMFrom(), poRes.getWednesdayPMUntil() };
		case Calendar.THURSDAY:
			return new Date[] { poRes.getThursdayAMFrom(), poRes.getThursdayAMUntil(), poRes.getThursdayPMFrom(), poRes.getThursdayPMUntil() };
		case Calendar.FRIDAY:
			return new Date[] { poRes.getFridayAMFrom(), poRes.getFridayAMUntil(), poRes.getFridayPMFrom(), poRes.getFridayPMUntil() };
		case Calendar.SATURDAY:
			return new Date[] { poRes.getSaturdayAMFrom(), poRes.getSaturdayAMUntil(), poRes.getSaturdayPMFrom(), poRes.getSaturdayPMUntil() };
		case Calendar.SUNDAY:
			return new Date[] { poRes.getSundayAMFrom(), poRes.getSundayAMUntil(), poRes.getSundayPMFrom(), poRes.getSundayPMUntil() };
		default:
			throw new IllegalArgumentException("day of week " + piDayOfWeek);
		}
	}

	/**
	 * Legt einen Feinplanungs-Vorgang von plFrom bis plTo fuer die Ressource der Zuordnung
	 * poRootProcRes unter poParent an und passt die Termine von poParent an.
	 */
	public static PO2Task factoryTask(JPOInterfaceProcess poParent, long plFrom, long plTo, PCCProcessResource poRootProcRes) throws Exception {
		JPOInterfaceProcess loNew = JPOInterface.getInstance().factoryProcess();
		// Falls back to a new PO2Task if the factory returns another type.
		PO2Task loTask = loNew instanceof PO2Task ? (PO2Task) loNew : new PO2Task();
		loTask.setProjectRef(poParent.getProjectRef());
		loTask.initNewObject();
		loTask.setParentProcess(poParent);
		loTask.setPrecisionTask(true);
		loTask.setPrecisionPlanningType(poParent.getPrecisionPlanningType());
		loTask.setName(poParent.getName());
		loTask.setDurationType(JPOInterfaceObject.DURATIONTYPE_KT);
		loTask.setDurationUnit(JPOInterfaceObject.DURATIONUNIT_HOURS);
		loTask.setStartDate(plFrom);
		loTask.setEndDate(plTo);
		// Duration in minutes, e.g. 08:00 to 12:00 gives 240.
		loTask.setDuration((plTo - plFrom) / 60000L);

		PCCProcessResource loProcRes = new PCCProcessResource(true);
		loProcRes.setNew(true);
		loProcRes.setProcess(loTask);
		loProcRes.setProzess_id_fk(loTask.getID());
		loProcRes.setResource_id_fk(poRootProcRes.getResource_id_fk());
		loProcRes.setIntensity(poRootProcRes.getIntensity());
		loProcRes.setIstHauptressource(1);
		loTask.addProcessResource(loProcRes);
		// Runs after addProcessResource because calculateDemand looks up the task's main resource.
		// The minutes are stored times 1000, e.g. 240 becomes 240000.
		loProcRes.setSollkapazitaet(calculateDemand(loTask) * 1000L);

		loTask.setUseCapacity(true);
		// Goes into the parent's precision-task list, not the project's process list. The parent
		// is then stretched to cover it.
		poParent.getPricisionPlanningTasks().add(loTask);
		adjustParentDates(poParent);
		poParent.setChanged(true);
		return loTask;
	}

	/**
	 * Legt die Feinplanungs-Vorgaenge des Tages poDay fuer die Ressource poRes unter poProcess an: einen
	 * fuer den ganzen Tag oder je einen fuer Vor- und Nachmittag, nach dem Feinplanungstyp.
	 */
	public static List<PO2Task> factoryTasksForDay(JPOInterfaceProcess poProcess, Date poDay, JPOInterfaceResource poRes) throws Exception {
		List<PO2Task> loRet = new ArrayList<>();
		// The assignment is looked up by resource ID. Without one, or for a resource that is not a
		// PO2Resource, no tasks are created.
		PCCProcessResource loProcRes = poProcess.getProcessResources().get(poRes.getID());
		if (null == loProcRes || !(poRes instanceof PO2Resource)) {
			return loRet;
		}
		Calendar loCal = Calendar.getInstance();
		loCal.setTime(poDay);
		Date[] loDates = getDateValues((PO2Resource) poRes, loCal.get(Calendar.DAY_OF_WEEK));
		// Any other type gets one task for the whole day.
		boolean lbAmPm = poProcess.getPrecisionPlanningType() == POPrecisionPlanningType.TYPE_AM_PM;
		// ohne Zeiten der Ressource fuer den Tag kein Feinplanungs-Vorgang
		if (!hasTimes(loDates, lbAmPm)) {
			return loRet;
		}
		long llDay = poDay.getTime();
		if (lbAmPm) {
			loRet.add(factoryTask(poProcess, atTime(llDay, loDates[0]), atTime(llDay, loDates[1]), loProcRes));
			loRet.add(factoryTask(poProcess, atTime(llDay, loDates[2]), atTime(llDay, loDates[3]), loProcRes));
		} else {
			// The whole-day task runs from morning start [0] to afternoon end [3], including the
			// midday gap.
			loRet.add(factoryTask(poProcess, atTime(llDay, loDates[0]), atTime(llDay, loDates[3]), loProcRes));
		}
		return loRet;
	}

	/**
	 * Bedarf eines Feinplanungs-Vorgangs in Minuten: die Zeit zwischen Start und Ende, soweit sie in
	 * Vor- oder Nachmittag der Hauptressource liegt; ohne Zeiten der Ressource die ganze Zeit.
	 */
	public static long calculateDemand(JPOInterfaceProcess poTask) {
		// Only the start day's times are used. For example, 08:00 to 17:00 with mornings 08-12 and
		// afternoons 13-17 gives 480, not 540.
		long llStart = poTask.getStartDate();
		long llEnd = poTask.getEndDate();
		// An empty or reversed span needs nothing.
		if (llEnd <= llStart) {
			return 0;
		}
		JPOInterfaceResource loRes = null;
		if (null != poTask.getTaskResourceMain()) {
			loRes = JPOInterface.getInstance().getResource(poTask.getTaskResourceMain().getResourceID());
		}
		if (loRes instanceof PO2Resource) {
			Calendar loCal = Calendar.getInstance();
			loCal.setTimeInMillis(llStart);
			Date[] loDates = getDateValues((PO2Resource) loRes, loCal.get(Calendar.DAY_OF_WEEK));
			if (hasTimes(loDates, true)) {
				long llSum = overlap(llStart, llEnd, atTime(llStart, loDates[0]), atTime(llStart, loDates[1]))
						+ overlap(llStart, llEnd, atTime(llStart, loDates[2]), atTime(llStart, loDates[3]));
				// If the task misses both time windows, the whole span counts.
				if (llSum > 0) {
					return llSum / 60000L;
				}
			}
		}
		return (llEnd - llStart) / 60000L;
	}

	/**
	 * Ob die Zeiten aus getDateValues da sind, die ein Feinplanungs-Vorgang braucht: Beginn [0] und
	 * Ende [3], bei Vor- und Nachmittag auch [1] und [2].
	 */
	public static boolean hasTimes(Date[] poDates, boolean pbAmPm) {
		// Requires at least four entries. Without AM/PM, only [0] and [3] must be set.
		return null != poDates[0] && null != poDates[3] && (!pbAmPm || (null != poDates[1] && null != poDates[2]));
	}

	/** Tag von plDay mit der Uhrzeit von poTime, beides in der lokalen Zeitzone */
	public static long atTime(long plDay, Date poTime) {
		// Date fields come from plDay and clock fields from poTime. For example, any instant on a
		// day with 13:30 gives 13:30 that day, resolved in local time.
		Calendar loDay = Calendar.getInstance();
		loDay.setTimeInMillis(plDay);
		Calendar loTime = Calendar.getInstance();
		loTime.setTime(poTime);
		loDay.set(Calendar.HOUR_OF_DAY, loTime.get(Calendar.HOUR_OF_DAY));
		loDay.set(Calendar.MINUTE, loTime.get(Calendar.MINUTE));
		loDay.set(Calendar.SECOND, loTime.get(Calendar.SECOND));
		loDay.set(Calendar.MILLISECOND, loTime.get(Calendar.MILLISECOND));
		return loDay.getTimeInMillis();
	}

	private static long overlap(long plStart, long plEnd, long plFrom, long plTo) {
		// For example, 08:00 to 17:00 against 13:00 to 17:00 overlaps by 4 h. Disjoint ranges give
		// 0, never a negative value.
		return Math.max(0, Math.min(plEnd, plTo) - Math.max(plStart, plFrom));
	}

	/** entfernt einen Feinplanungs-Vorgang aus seinem Projekt und von seinem Vorgang */
	public static void removePrecisionPlanningTask(JPOInterfaceProcess poTask) {
		if (null == poTask || !poTask.getPrecisionTask()) {
			return;
		}
		JPOInterfaceProcess loParent = poTask.getParentProcess() instanceof JPOInterfaceProcess ? (JPOInterfaceProcess) poTask.getParentProcess() : null;
		List<JPOInterfaceProcess> loList = new ArrayList<>();
		loList.add(poTask);
		// If the task has a project, removal goes through the project. Otherwise it is taken out
		// of the parent's list directly.
		if (null != poTask.getProjectRef()) {
			poTask.getProjectRef().removeProcs(loList);
		} else if (null != loParent) {
			loParent.getPricisionPlanningTasks().remove(poTask);
		}
		if (null != loParent) {
			// The parent is fitted to its remaining precision tasks.
			adjustParentDates(loParent);
			loParent.setChanged(true);
		}
	}

	/** entfernt die Feinplanungs-Vorgaenge poTasks von poParent */
	public static void removePrecisionPlanningTasks(JPOInterfaceProcess poParent, Set<JPOInterfaceProcess> poTasks) {
		// copy: poTasks may be the parent's own set, which shrinks while removing
		for (JPOInterfaceProcess loTask : new ArrayList<>(poTasks)) {
			try {
				removePrecisionPlanningTask(loTask);
			} catch (Exception ex) {
				LOG.error(ex, ex);
			}
			// The task is taken off the parent even if removing it from the project threw.
			poParent.getPricisionPlanningTasks().remove(loTask);
		}
	}

	/** der Vorgang umspannt seine Feinplanungs-Vorgaenge */
	private static void adjustParentDates(JPOInterfaceProcess poParent) {
		// With no precision tasks left, the parent keeps its current dates.
		if (poParent.getPricisionPlanningTasks().isEmpty()) {
			return;
		}
		long llMin = Long.MAX_VALUE;
		long llMax = Long.MIN_VALUE;
		for (JPOInterfaceProcess loTask : poParent.getPricisionPlanningTasks()) {
			llMin = Math.min(llMin, loTask.getStartDate());
			llMax = Math.max(llMax, loTask.getEndDate());
		}
		poParent.setStartDate(llMin);
		poParent.setEndDate(llMax);
	}
}

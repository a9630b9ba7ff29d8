package de.eltevio.planout.common.util;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.POWorkCalendar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Kritischer Pfad (CPM) eines geplanten Projekts: Rueckwaertsrechnung der spaetesten Termine vom
 * Projektende ueber die Beziehungen (Typ 0 Ende-Anfang, 1 Anfang-Anfang, 2 Ende-Ende, 3 Anfang-Ende,
 * Mindestabstand getMinLinkDist). Dauern und Puffer zaehlen in Arbeitszeit des Arbeitskalenders (ohne
 * Kalender in Kalenderzeit). Ein Vorgang ohne Puffer (spaetestes Ende = geplantes Ende) ist kritisch;
 * ein Sammelvorgang ist kritisch, wenn einer seiner Untervorgaenge es ist.
 */
public class CriticalPathCalculator {

	private static Category LOG = OCLogCategory.getInstance(CriticalPathCalculator.class);

	/**
	 * There is one node per process, keyed by its ID. mlLateFinish stays Long.MAX_VALUE until
	 * lateFinish has run. mbVisited caches the result, and mbInWork detects cycles.
	 */
	private static class Node {
		JPOInterfaceProcess moProc;
		long mlStart;
		long mlEnd;
		long mlLateFinish = Long.MAX_VALUE;
		/**
		 * lateFinish casts these entries back to Node, Integer and Long, so any other element
		 * types fail there.
		 */
		List<Object[]> moSuccs = new ArrayList<>(); // {Node succ, Integer type, Long lag}
		boolean mbVisited;
		boolean mbInWork;

		/** spaetester Start zum spaetesten Ende plLF bei gleicher Dauer */
		long lateStart(POWorkCalendar poCal, long plLF) {
			if (null != poCal) {
				try {
					// Both duration and result are in calendar working time. Without a calendar,
					// or if it throws, the plain millisecond span is subtracted instead, e.g. LF
					// 18:00 minus 8 h gives 10:00.
					return poCal.calculateStartDate(plLF, poCal.calcDuration(mlStart, mlEnd, JPOInterfaceObject.DURATIONTYPE_BKT), JPOInterfaceObject.DURATIONTYPE_BKT);
				} catch (Exception ex) {
					LOG.debug(ex, ex);
				}
			}
			return plLF - (mlEnd - mlStart);
		}

		/** spaetestes Ende zum spaetesten Start plLS bei gleicher Dauer */
		long lateFinishFromStart(POWorkCalendar poCal, long plLS) {
			if (null != poCal) {
				try {
					return poCal.calculateEndDate(plLS, poCal.calcDuration(mlStart, mlEnd, JPOInterfaceObject.DURATIONTYPE_BKT), JPOInterfaceObject.DURATIONTYPE_BKT);
				} catch (Exception ex) {
					LOG.debug(ex, ex);
				}
			}
			// Without a calendar, or if it throws, the plain millisecond span is added instead.
			return plLS + (mlEnd - mlStart);
		}
	}

	/** setzt das Kennzeichen "kritisch" an den Vorgaengen des Projekts */
	public static void markCriticalPath(POProjectAdapter poProject) {
		if (null == poProject) {
			return;
		}
		Vector<?> loProcs = poProject.getSubProcessesRecursive();
		Map<Long, Node> loNodes = new HashMap<>();
		long llProjectEnd = Long.MIN_VALUE;
		for (Object loObj : loProcs) {
			if (!(loObj instanceof JPOInterfaceProcess)) continue;
			JPOInterfaceProcess loProc = (JPOInterfaceProcess) loObj;
			Node loNode = new Node();
			loNode.moProc = loProc;
			loNode.mlStart = loProc.getStartDate();
			loNode.mlEnd = loProc.getEndDate();
			loNodes.put(loProc.getID(), loNode);
			if (!loProc.isSumTask()) {
				llProjectEnd = Math.max(llProjectEnd, loNode.mlEnd);
			}
		}
		if (loNodes.isEmpty()) {
			return;
		}
		Vector<?> loRels = poProject.getRelations();
		for (Object loObj : null == loRels ? new Vector<>() : loRels) {
			if (!(loObj instanceof JPOInterfaceRelation)) continue;
			JPOInterfaceRelation loRel = (JPOInterfaceRelation) loObj;
			Node loPred = loNodes.get(loRel.getPredID());
			Node loSucc = loNodes.get(loRel.getSuccID());
			// Relations whose ends are not among this project's processes are skipped.
			if (null == loPred || null == loSucc) continue;
			long llLag = 0;
			try {
				// A lag that cannot be read is logged and counted as 0.
				llLag = loRel.getMinLinkDist();
			} catch (Exception ex) {
				LOG.error(ex, ex);
			}
			loPred.moSuccs.add(new Object[] { loSucc, loRel.getRelationType(), llLag });
		}

		POWorkCalendar loCal = null;
		try {
			loCal = JPOInterface.getAppExt().getWorkCalendar();
		} catch (Exception ex) {
			LOG.debug(ex, ex);
		}
		for (Node loNode : loNodes.values()) {
			lateFinish(loNode, llProjectEnd, loCal);
			// Sum tasks are reset here, in the first loop, because markParents sets them in the
			// second loop. Resetting them there could clear a parent that a child had already
			// marked.
			if (loNode.moProc.isSumTask()) {
				loNode.moProc.setCritical(false);
			}
		}
		for (Node loNode : loNodes.values()) {
			if (loNode.moProc.isSumTask()) continue;
			// Float of zero or less counts as critical, including negative float when the late
			// finish lies before the planned end.
			boolean lbCritical = totalFloat(loCal, loNode.mlEnd, loNode.mlLateFinish) <= 0;
			loNode.moProc.setCritical(lbCritical);
			if (lbCritical) {
				markParents(loNode.moProc, loNodes);
			}
		}
	}

	/** Puffer zwischen Ende und spaetestem Ende in Minuten Arbeitszeit; ohne Kalender in Kalenderminuten */
	private static long totalFloat(POWorkCalendar poCal, long plEnd, long plLateFinish) {
		if (null != poCal) {
			try {
				return poCal.calcDuration(plEnd, plLateFinish, JPOInterfaceObject.DURATIONTYPE_BKT);
			} catch (Exception ex) {
				LOG.debug(ex, ex);
			}
		}
		// Whole minutes, truncated: a late finish 2 h after the end gives 120, and under one
		// minute of float gives 0, which is critical.
		return (plLateFinish - plEnd) / 60000L;
	}

	/** spaetestes Ende: Minimum ueber die Nachfolger, ohne Nachfolger das Projektende */
	private static long lateFinish(Node poNode, long plProjectEnd, POWorkCalendar poCal) {
		if (poNode.mbVisited) {
			return poNode.mlLateFinish;
		}
		if (poNode.mbInWork) {
			// cycle in the relations: treat as without successor
			return plProjectEnd;
		}
		poNode.mbInWork = true;
		long llLF = Long.MAX_VALUE;
		for (Object[] loSucc : poNode.moSuccs) {
			Node loS = (Node) loSucc[0];
			int liType = (Integer) loSucc[1];
			long llLag = (Long) loSucc[2];
			long llSuccLF = lateFinish(loS, plProjectEnd, poCal);
			long llSuccLS = loS.lateStart(poCal, llSuccLF);
			long llLimit;
			switch (liType) {
			case 1: // Anfang-Anfang
				// Start-start: the successor's late start minus the lag is this node's latest
				// start, which becomes a finish using this node's duration.
				llLimit = poNode.lateFinishFromStart(poCal, llSuccLS - llLag);
				break;
			case 2: // Ende-Ende
				// Finish-finish: the successor's late finish minus the lag.
				llLimit = llSuccLF - llLag;
				break;
			case 3: // Anfang-Ende
				// Start-finish: the successor's late finish minus the lag bounds this node's
				// start.
				llLimit = poNode.lateFinishFromStart(poCal, llSuccLF - llLag);
				break;
			default: // Ende-Anfang
				// Finish-start, and also any unknown type: the successor's late start minus the
				// lag.
				llLimit = llSuccLS - llLag;
				break;
			}
			llLF = Math.min(llLF, llLimit);
		}
		if (llLF == Long.MAX_VALUE) {
			// Without successors, the late finish is never before the node's own end. This also
			// covers a project end left at Long.MIN_VALUE.
			llLF = Math.max(plProjectEnd, poNode.mlEnd);
		}
		poNode.mlLateFinish = llLF;
		poNode.mbVisited = true;
		poNode.mbInWork = false;
		return llLF;
	}

	private static void markParents(JPOInterfaceProcess poProc, Map<Long, Node> poNodes) {
		// Walks up the parent IDs and marks every ancestor until a parent is not in the map.
		Node loParent = poNodes.get(poProc.getParentProcessID());
		while (null != loParent) {
			loParent.moProc.setCritical(true);
			loParent = poNodes.get(loParent.moProc.getParentProcessID());
		}
	}
}

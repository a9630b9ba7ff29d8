/*
 * Keeps the processes booked on one resource and lays them out as Gantt entries under a root
 * diagram for that resource. createDiagAndEntry must run first: it builds the root diagram, whose
 * entries are a hidden summary entry followed by one entry per process, and clear and the
 * two-argument addRealTask depend on it. reorderEntities sorts the processes by start and ID. It
 * then spreads the entries in a time window over the root and extra child diagrams so that no
 * diagram holds two overlapping entries, and drops children left empty. markConflicts leaves
 * entries in place and colours each entry in the window that overlaps another visible entry.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSummaryEntry;

import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.dataObject.POCapacityChangeType;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Color;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class POBurdonElementTask extends POStructureTask {

	private JPOInterfaceResource moRes;
	/**
	 * Background for overlapping entries, parsed once in the constructor from the message key
	 * PTTaskConflictColor.
	 */
	private Color taskconflictcolor;
	
	/**
	 * Root diagram of this resource; stays null until createDiagAndEntry has run.
	 */
	private POBurdonElementDiagram loDiagram = null;
	/**
	 * Hidden summary entry that also holds the per-process entries; addRealTask(poTask, visualize)
	 * adds new entries both to it and to loDiagram.
	 */
	private DjtSummaryEntry loStructureEntry;
	
	public POBurdonElementTask(JPOInterfaceResource poRes) {
		super(poRes.getName());
		moRes = poRes;
		taskconflictcolor = POCapacityChangeType.parseColor("PTTaskConflictColor", JPOMessages.getString("PTTaskConflictColor"));
	}

	public JPOInterfaceResource getResouce() {
		return moRes;
	}
	
	/**
	 * The index is ignored: every entry of this task takes the user colour of its resource.
	 */
	@Override
	public Color getColorForIndex(long llColorIndex)
	{
		return getResouce().getUserColor();
	}
	
	@Override
	public void addRealTask(JPOGanttProcess poTask) {
		// containsTask treats null as present, so null and processes whose ID is already listed
		// are skipped.
		if (!containsTask(poTask)) {
			moRealTasks.add(poTask);
		}
	}
	
	/**
	 * Matches by getID rather than object identity, so a different object with the same ID counts
	 * as contained. A null argument returns true, which makes both addRealTask variants ignore
	 * null.
	 */
	public boolean containsTask(JPOGanttProcess poTask)
	{
		if (null == poTask)
		{
			return true;
		}
		Iterator<JPOGanttProcess> loIter = moRealTasks.iterator();
		while (loIter.hasNext())
		{
			JPOGanttProcess loElm = loIter.next();
			if (loElm.getID() == poTask.getID())
			{
				return true;
			}
		}
		return false;
	}
	
	public void removeRealTask(JPOGanttProcess task) {
		moRealTasks.remove(task);
	}
	
	/**
	 * Returns the new entry, or null when the process was null or its ID already present. Throws
	 * while createDiagAndEntry has not run. With visualize false no refresh happens, so several
	 * additions can be followed by one refreshVisualObjects call.
	 */
	public DjtDiagramEntry addRealTask(JPOGanttProcess poTask, boolean visualize) {
		if(null == loDiagram){
			throw new RuntimeException("POBurdonElementTask is not visualized. Please call the visualize method first");
		}
		if (!containsTask(poTask)) {
			moRealTasks.add(poTask);
			DjtDiagramEntry loEntry = createOneEntry(poTask);
			loStructureEntry.addEntry(loEntry);
			loDiagram.addEntry(loEntry);
			if(visualize){
				loDiagram.refreshVisualObjects();
			}
			return loEntry;
		}
		return null;
	}
	
	/**
	 * Processes are handled in start order, and each goes to the first diagram (root, then
	 * children in order) where it does not overlap an entry already placed in this pass; a new
	 * child is created when none fits. Label type "BH" makes the test use label-affected end
	 * times.
	 */
	public synchronized void reorderEntities(long plVisStart, long plVisEnd, String pstrLabeType)
	{
		@SuppressWarnings("unchecked")
		Vector<JPOGanttProcess> loProcs = new Vector<JPOGanttProcess>(moRealTasks);
		// Ties on start date are broken by ID, so the order, and with it the row each entry lands
		// in, is the same between calls.
		loProcs.sort( (o1, o2) ->
		{
			int liRes = Long.compare(o1.getStartDate(), o2.getStartDate());
			if (liRes == 0) 
			{
				return Long.compare(o1.getID(), o2.getID());
			}
			else
			{
				return liRes;
			}
		});
		
		// The sorted copy replaces the shared list, so later iterations and addRealTask see start
		// order.
		moRealTasks = new CopyOnWriteArrayList<JPOGanttProcess>(loProcs);
		Set<POBurdonElementEntry> loDone = new HashSet<POBurdonElementEntry>();
		for (JPOGanttProcess loProc : moRealTasks)
		{
			POBurdonElementEntry loEntity = findEntry(loProc);
			// Window test: start in [visStart, visEnd), end in [visStart, visEnd], or spanning the
			// window. With window 100..200, process 50..150 passes by its end and 50..250 by
			// spanning, while 200..300 fails because a start equal to visEnd is excluded.
			if ((loProc.getStartDate() >= plVisStart && loProc.getStartDate() < plVisEnd) || (loProc.getEndDate()>= plVisStart && loProc.getEndDate() <= plVisEnd) || (loProc.getStartDate() <= plVisStart && loProc.getEndDate() >= plVisEnd))
			{
				POBurdonElementDiagram loTarget = checkIntersection(loEntity, loProc, plVisStart, plVisEnd, pstrLabeType, loDone);
				// Marking the entry done after the search means it is compared only with entries
				// handled earlier in this pass, never with later ones.
				loDone.add(loEntity);
				if (null != loEntity && null != loTarget)
				{
					// An entry is moved only when it already sits in some diagram and the chosen
					// one differs.
					if (loEntity.getDiagram() != null && loEntity.getDiagram() != loTarget)
					{
						loEntity.getDiagram().removeEntry(loEntity);
						loTarget.addEntry(loEntity);
					}
				}
			}
			else
			{
				// Processes outside the window fall back to the root diagram, so child rows only
				// hold entries from the window.
				if (null != loEntity && loEntity.getDiagram() != loDiagram)
				{
					loEntity.getDiagram().removeEntry(loEntity);
					loDiagram.addEntry(loEntity);
				}
			}
		}
		
		//Remove all empty diagrams
		List<POBurdonElementDiagram> loSearchDiags = createDiagSearch();
		for (POBurdonElementDiagram loDiag : loSearchDiags)
		{
			// The root is never removed, even when it is empty.
			if (loDiag != loDiagram)
			{
				if (loDiag.getEntries() == null || loDiag.getEntries().length == 0)
				{
					boolean lbOpen = loDiagram.isOpen();
					if (loDiagram.getTable() != null)
						loDiagram.getTable().close(loDiagram);
					loDiagram.removeChild(loDiag);
					if (lbOpen && loDiagram.getTable() != null)
						loDiagram.getTable().open(loDiagram);
				}
			}
		}
	}
	
	/**
	 * No entry is moved here: each entry in the window is checked against every visible entry in
	 * the window across all diagrams, gets the conflict colour and intersects flag when one
	 * overlaps it, and otherwise only has the flag cleared.
	 */
	public synchronized void markConflicts(long plVisStart, long plVisEnd)
	{
		@SuppressWarnings("unchecked")
		Vector<JPOGanttProcess> loProcs = new Vector<JPOGanttProcess>(moRealTasks);
		loProcs.sort( (o1, o2) ->
		{
			int liRes = Long.compare(o1.getStartDate(), o2.getStartDate());
			if (liRes == 0) 
			{
				return Long.compare(o1.getID(), o2.getID());
			}
			else
			{
				return liRes;
			}
		});
		moRealTasks = new CopyOnWriteArrayList<JPOGanttProcess>(loProcs);
		
		Set<POBurdonElementEntry> loDone = new HashSet<POBurdonElementEntry>();
		for (JPOGanttProcess loProc : moRealTasks)
		{
			POBurdonElementEntry loEntity = findEntry(loProc);
			if ((loProc.getStartDate() >= plVisStart && loProc.getStartDate() < plVisEnd) || (loProc.getEndDate()>= plVisStart && loProc.getEndDate() <= plVisEnd) || (loProc.getStartDate() <= plVisStart && loProc.getEndDate() >= plVisEnd))
			{
				if (checkIntersection(loEntity, loProc, plVisStart, plVisEnd))
				{
					// loEntity is non-null here, because the overlap check returns true only for a
					// non-null entry.
					loEntity.setBackground(taskconflictcolor);
					loEntity.setIntersecs(true);
				}
				else
				{
					if (null != loEntity)
					{
						loEntity.setIntersecs(false);
					}
				}
			}
		}
	}
	
	/**
	 * Looks through root and child diagrams for the entry whose data object is this very process
	 * object (identity, not ID); returns null when none matches or before createDiagAndEntry.
	 */
	private POBurdonElementEntry findEntry(JPOGanttProcess poProc)
	{
		List<POBurdonElementDiagram> loSearchDiags = createDiagSearch();
		for (POBurdonElementDiagram loBurdDiag : loSearchDiags)
		{
			if (null != loBurdDiag.getEntries())
			{
				for (DjtDiagramEntry loEnt : loBurdDiag.getEntries())
				{
					if (loEnt instanceof POBurdonElementEntry)
					{
						POBurdonElementEntry loBurdEnt = (POBurdonElementEntry) loEnt;
						if (loBurdEnt.getDataObject() == poProc)
						{
							return loBurdEnt;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Root first, then its children in order; this order decides which row checkIntersection tries
	 * first. The list is empty when no root diagram exists.
	 */
	private List<POBurdonElementDiagram> createDiagSearch()
	{
		List<POBurdonElementDiagram> loSearchDiags = new Vector<POBurdonElementDiagram>();
		if (loDiagram != null) 
		{
			loSearchDiags.add(loDiagram);
			for (int i = 0; null != loDiagram.getChildren() && i < loDiagram.getChildren().length; i++)
			{
				loSearchDiags.add((POBurdonElementDiagram)loDiagram.getChildren()[i]);
			}
		}
		
		return loSearchDiags;
	}
	
	/**
	 * Returns the first diagram where poEntry overlaps no visible, already placed entry lying in
	 * the window, or a new child diagram when every existing one clashes. A null poEntry never
	 * counts as overlapping, so it gets the root.
	 */
	private POBurdonElementDiagram checkIntersection(POBurdonElementEntry poEntry, JPOGanttProcess poProc, long plVisStart, long plVisEnd, String pstrLabeType, Set<POBurdonElementEntry> poDone)
	{		
		List<POBurdonElementDiagram> loSearchDiags = createDiagSearch();
		
		for (POBurdonElementDiagram loDiag : loSearchDiags)
		{
			boolean lbIntersect = false;
			if (null != loDiag.getEntries())
			{
				for (DjtDiagramEntry loOneEnt : loDiag.getEntries())
				{
					if (loOneEnt instanceof POBurdonElementEntry && loOneEnt.getVisible())
					{
						if (poDone.contains((POBurdonElementEntry)loOneEnt))
						{
							if (between(loOneEnt.getStartTimeAsLong(), plVisStart, plVisEnd) || between(loOneEnt.getEndTimeAsLong(), plVisStart, plVisEnd) || (loOneEnt.getStartTimeAsLong() <= plVisStart && loOneEnt.getEndTimeAsLong() >= plVisEnd))
							{
								POBurdonElementEntry loBurdEnt = (POBurdonElementEntry) loOneEnt;
								if (poEntry != null && loBurdEnt.getDataObject() != poProc)
								{
									long llProcStart = poEntry.getStartTimeAsLong();
									// For label type "BH" both ends use
									// getEndTimeAffectedByLabelPrint instead of the plain end
									// time.
									long llProcEnd = pstrLabeType.equals("BH") ? poEntry.getEndTimeAffectedByLabelPrint() : poEntry.getEndTimeAsLong();
									long llEntStart = loOneEnt.getStartTimeAsLong();
									long llEntEnd = pstrLabeType.equals("BH") ? loBurdEnt.getEndTimeAffectedByLabelPrint() : loBurdEnt.getEndTimeAsLong();
									// The process is shrunk by one unit at each end, so touching
									// intervals are free: process 10..20 against entry 20..30
									// becomes 11..19 and none of the six conditions hold, while
									// entry 19..30 matches through between(19, 19, 30).
									if (between(llProcStart + 1, llEntStart, llEntEnd) || 
										between(llProcEnd - 1, llEntStart, llEntEnd) ||
										(llProcStart + 1 <= llEntStart && llProcEnd - 1 >= llEntEnd) ||//entry is within the process 
										// Another condition - compare the entry with the process
										between(llEntStart, llProcStart + 1, llProcEnd - 1) || 
										between(llEntEnd, llProcStart + 1, llProcEnd - 1) ||
										(llEntStart <= llProcStart + 1 && llEntEnd >= llProcEnd - 1))//prcess is within the entry 
									{
										lbIntersect = true;
										break;
									}
								}
							}
						}
					}
				}
			}
			// A diagram is taken as soon as its scan found no overlap; later diagrams are not
			// examined.
			if (!lbIntersect)
			{
				return loDiag;
			}
		}
		
		//Neues Diag an Root-Diag anhaengen
		if (null != loDiagram.getTable())
		{
			loDiagram.getTable().close(loDiagram);
		}
		
		// The new row shares the root's work calendar and has this task as data object, like the
		// root.
		POBurdonElementDiagram loNewDiag = new POBurdonElementDiagram(moRes, true);
		loNewDiag.setWorkCalendar(loDiagram.getWorkCalendar());
		loNewDiag.setDataObject(this);
		loDiagram.addChild(loNewDiag);
		
		if (null != loDiagram.getTable())
		{
			loDiagram.getTable().open(loDiagram);
		}
		
		return loNewDiag;
	}
	
	/**
	 * Reports whether poEntry overlaps any other visible entry in the window across all diagrams,
	 * with the same shrunk-interval test as the placement variant but always plain end times and
	 * no done filter.
	 */
	private Boolean checkIntersection(POBurdonElementEntry poEntry, JPOGanttProcess poProc, long plVisStart, long plVisEnd)
	{		
		List<POBurdonElementDiagram> loSearchDiags = createDiagSearch();
		
		for (POBurdonElementDiagram loDiag : loSearchDiags)
		{
			boolean lbIntersect = false;
			if (null != loDiag.getEntries())
			{
				for (DjtDiagramEntry loOneEnt : loDiag.getEntries())
				{
					if (loOneEnt instanceof POBurdonElementEntry && loOneEnt.getVisible())
					{
						//Innerhalb oder ein Intervall ueberdeckend?
						if (between(loOneEnt.getStartTimeAsLong(), plVisStart, plVisEnd) || between(loOneEnt.getEndTimeAsLong(), plVisStart, plVisEnd) || (loOneEnt.getStartTimeAsLong() <= plVisStart && loOneEnt.getEndTimeAsLong() >= plVisEnd))
						{
							POBurdonElementEntry loBurdEnt = (POBurdonElementEntry) loOneEnt;
							if (poEntry != null && loBurdEnt.getDataObject() != poProc)
							{
	                            long llProcStart = poEntry.getStartTimeAsLong();
	                            long llProcEnd = poEntry.getEndTimeAsLong();
	                            long llEntStart = loOneEnt.getStartTimeAsLong();
	                            long llEntEnd = loBurdEnt.getEndTimeAsLong();
	                            if (between(llProcStart + 1, llEntStart, llEntEnd) || 
	                                between(llProcEnd - 1, llEntStart, llEntEnd) ||
	                                (llProcStart + 1 <= llEntStart && llProcEnd - 1 >= llEntEnd) ||//entry is within the process 
	                                // Another condition - compare the entry with the process
	                                between(llEntStart, llProcStart + 1, llProcEnd - 1) || 
	                                between(llEntEnd, llProcStart + 1, llProcEnd - 1) ||
	                                (llEntStart <= llProcStart + 1 && llEntEnd >= llProcEnd - 1))
	                                {
	                                    return true;
	                                }
							}
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Inclusive at both ends: between(5, 5, 10) and between(10, 5, 10) are both true.
	 */
	private boolean between(long toTest, long rangeLow, long rangeHigh)
	{
		if(toTest >= rangeLow && toTest <= rangeHigh) return true;

		return false;
	}
	
	/**
	 * poProc must be a POProcessAdapter for the cast that supplies the start date; the end comes
	 * from getEndDate in milliseconds.
	 */
	private DjtDiagramEntry createOneEntry(JPOGanttProcess poProc) {
		DjtDiagramEntry loProcEntry = new POBurdonElementEntry();
		((IPODjtDataEntry) loProcEntry).setDataObject(poProc);
		Calendar loCalStart = Calendar.getInstance();
		loCalStart.setTime(((POProcessAdapter)poProc).getStartDateAsDate());
		// The end calendar is taken from the process end.
		Calendar loCalEnd = Calendar.getInstance();
		loCalEnd.setTimeInMillis(poProc.getEndDate());
		loProcEntry.setStartTime(loCalStart);
		loProcEntry.setEndTime(loCalEnd);
		return loProcEntry;
	}
	
	/**
	 * Needs createDiagAndEntry to have run, because loDiagram is used without a null check.
	 */
	@Override
	public void clear() {
		moRealTasks.clear();
		loDiagram.setChildren(null);
		loDiagram.setEntries(new DjtDiagramEntry[0]);
	}
	
	@Override
	public JPODjtDataDiagram createDiagAndEntry(JPODjtSheet sheet) {
		Vector<DjtDiagramEntry> loEntries = new Vector<DjtDiagramEntry>();
		
		loDiagram = new POBurdonElementDiagram(moRes, false);
		loDiagram.setDataObject(this);
		loDiagram.setDraggable(true);
		loStructureEntry = new JPODjtTaskEntry();
		loStructureEntry.setBackground(this.getColorForIndex(0));

		Iterator<JPOGanttProcess> loIter = moRealTasks.iterator();
		while (loIter.hasNext()) {
			JPOGanttProcess loProc = loIter.next();
			loEntries.add(createOneEntry(loProc));
		}
		loStructureEntry.setEntries(loEntries.toArray(new DjtDiagramEntry[0]));
		
		// Inserted after the summary's array was built, so the summary never contains itself.
		loEntries.add(0, loStructureEntry);
		loDiagram.setEntries(loEntries.toArray(new DjtDiagramEntry[0]));
		loStructureEntry.setVisible(false);
		return loDiagram;
	}

	/**
	 * Always false for this task type.
	 */
	public boolean isBurdonOrigin(JPOInterfaceBurdonElement burdonElement) {
		return false;
	}
}

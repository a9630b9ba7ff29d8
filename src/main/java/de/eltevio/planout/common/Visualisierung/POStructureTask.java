/*
 * Acts as a read-only grouping process that collects real Gantt tasks and shows them together in
 * one diagram. createDiagAndEntry builds that diagram from a hidden summary entry followed by one
 * entry per collected task. Each task entry is wired to its own process and to a popup that every
 * instance shares. Refresh and post-visualize calls are forwarded to the collected tasks, and the
 * group itself reports that it cannot be moved, resized or deleted.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtSummaryEntry;

import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;

import java.awt.Color;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class POStructureTask extends POProcessAdapter {

	/**
	 * Copy-on-write lists iterate over a snapshot, so tasks added while a diagram is being built
	 * or refreshed do not break the loop.
	 */
	protected CopyOnWriteArrayList<JPOGanttProcess> moRealTasks = new CopyOnWriteArrayList<JPOGanttProcess>();

	/**
	 * One popup instance is shared by the entries of every structure task.
	 */
	private static PODataEntryPopup moEntryPopup = new PODataEntryPopup();

	public POStructureTask(String pstrName) {
		this.setName(pstrName);
		// The id comes from a new Random, so two groups with the same name still get different
		// ids, but an id is not the same from one run to the next.
		this.setID(new Random().nextLong());
	}

	@Override
	public String toString() {
		return getName();
	}

	public void addRealTask(JPOGanttProcess poTask) {
		moRealTasks.add(poTask);
	}

	/**
	 * Returns the live list, so callers that add to it change what later diagrams show.
	 */
	public CopyOnWriteArrayList getRealTasks() {
		return moRealTasks;
	}

	@Override
	public boolean hasOptionDialog() {
		return false;
	}

	@Override
	public boolean showOptionDialog(DjtSheet sheet, boolean updateSheet, boolean copyFromTemplate) {
		throw new UnsupportedOperationException("Method showOptionDialog() not yet implemented.");
	}

	@Override
	public boolean isDeletionAllowed() {
		return false;
	}

	@Override
	protected void getOriginalTimeRange(Calendar start, Calendar end) throws Exception {
		throw new UnsupportedOperationException("Method getOriginalTimeRange() not yet implemented.");

	}

	@Override
	public boolean isMovable() {
		return false;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public JPODjtDataDiagram createDiagAndEntry(JPODjtSheet sheet) {
		Vector loEntries = new Vector();
		JPODjtDataDiagram diag = new JPODjtDataDiagram(getName());
		diag.setDataObject(this);
		diag.setDraggable(false);

		// The summary entry takes the group colour, which getColorForIndex always returns as blue.
		DjtSummaryEntry loStructureEntry = new JPODjtTaskEntry();
		loStructureEntry.setBackground(getColorForIndex(0));

		Iterator loIter = moRealTasks.iterator();
		while (loIter.hasNext()) {
			JPOGanttProcess loProc = (JPOGanttProcess) loIter.next();
			DjtDiagramEntry loProcEntry = loProc.createEntry();
			((IPODjtDataEntry) loProcEntry).setDataObject(loProc);
			loProcEntry.setBackground(loProc.getColorForIndex(0));

			loProcEntry.setPopupMenu(moEntryPopup);
			loEntries.add(loProcEntry);
		}

		// The child array is taken before the summary is inserted at index 0. The summary
		// therefore lists only the task entries, while the diagram receives the summary followed
		// by the tasks.
		loStructureEntry.setEntries((DjtDiagramEntry[]) loEntries.toArray(new DjtDiagramEntry[] {}));
		loEntries.add(0, loStructureEntry);
		diag.setEntries((DjtDiagramEntry[]) loEntries.toArray(new DjtDiagramEntry[] {}));

		// The summary remains in the diagram but is hidden, so only the task entries are visible.
		loStructureEntry.setVisible(false);

		return diag;
	}

	@Override
	protected DjtDiagramEntry createEntry() {
		return null;
	}

	@Override
	public void writeDataToEntry(DjtDiagramEntry poEntry) {
		// Need to check, because the subtasks may load the entries for their structure parents there it would go on forever
		if (poEntry instanceof IPODjtDataEntry && !this.equals(((IPODjtDataEntry) poEntry).getDataObject()))
			((IPODjtDataEntry) poEntry).getDataObject().writeDataToEntry(poEntry);
		else {
			// This branch handles the group's own entries and any entries that are not data
			// entries. With isMovable() and isMutable() returning false here, it sets drag
			// direction 3 and turns resizing off.
			if (isMovable()) {
				poEntry.setDragDirection(0);
			} else {
				poEntry.setDragDirection(3);
			}
			poEntry.setResizable(isMutable());
		}
	}

	@Override
	public Color getColorForIndex(long llColorIndex) {
		return JIPOGanttColorObject.BLUE;
	}

	public boolean allowSpezialColor() {
		return false;
	}

	@Override
	public void writeDataToDiagram(JPODjtDataDiagram poDiagram) {
		poDiagram.setDisplayName(getName());
		poDiagram.setDraggable(isMovable());
	}

	@Override
	public void postVisualize() {
		// Each collected task runs its post-visualize step before the group's own base step.
		Iterator loIter = moRealTasks.iterator();
		while (loIter.hasNext()) {
			JPOGanttProcess poTask = (JPOGanttProcess) loIter.next();
			poTask.postVisualize();
		}
		super.postVisualize();
	}

	@Override
	public boolean isTableEditable() {
		return true;
	}

	@Override
	public void refreshVisualObjects(Object obj) {
		// Objects that are not diagrams skip the name and entry refresh and go only to the
		// superclass.
		if (obj instanceof JPODjtDataDiagram) {
			writeDataToDiagram((JPODjtDataDiagram) obj);
			writeDataToEntries((JPODjtDataDiagram) obj);
		}
		super.refreshVisualObjects(obj);
	}

	@Override
	public long isMileStone() {
		// The group reports the milestone value of its first collected task, and 0 when it holds
		// none.
		if (moRealTasks.size() > 0)
			return moRealTasks.get(0).isMileStone();
		return 0;
	}
}

package de.eltevio.planout.common.visitor;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.POBurdonElementTask;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.IPOScheduleProcess;

import java.util.Iterator;
import java.util.Vector;

/**
 * Visitor to recalculate the endangerment of processes.
 */

public class POVisitorCalcEndangerment extends JPOVisitorGanttDiagram {
	// -----------------------------------------------------------------------------
	// Attributes
	// -----------------------------------------------------------------------------
	protected Vector m_vProcs = null;
	protected boolean m_bShowColors = false;
	/**
	 * Start and end begin at the extreme values so the first process sets them; with no processes
	 * the range stays empty.
	 */
	protected long m_nStart = Long.MAX_VALUE;
	protected long m_nEnd = Long.MIN_VALUE;

	/**
	 * Constructor handling all processes without colors.
	 */
	public POVisitorCalcEndangerment() throws Exception {
		this(null, false);
	}

	/**
	 * Constructor.
	 * @param pv_objects : vector of relevant objects; if null all processes are handled
	 * @param bShowColors : if true the entry colors are recreated
	 */
	public POVisitorCalcEndangerment(Vector pv_objects, boolean bShowColors) throws Exception {
		super();

		m_vProcs = pv_objects;
		m_bShowColors = bShowColors;

		if (null != pv_objects) {
			Iterator iter = pv_objects.iterator();

			while (iter.hasNext()) {
				Object loTemp = iter.next();

				if (loTemp instanceof POProcessAdapter) {
					POProcessAdapter proc = (POProcessAdapter) loTemp;
					// New dates are milliseconds turned into days, while the old dates are taken
					// as they are.
					long nTemp = proc.getStartDate() / 86400000;

					m_nStart = nTemp < m_nStart ? nTemp : m_nStart;

					nTemp = proc.getStartDateOld();
					// Long.MIN_VALUE marks a missing old date and is ignored.
					m_nStart = nTemp != Long.MIN_VALUE && nTemp < m_nStart ? nTemp : m_nStart;

					nTemp = proc.getEndDate() / 86400000;
					m_nEnd = nTemp > m_nEnd ? nTemp : m_nEnd;

					nTemp = proc.getEndDateOld();
					m_nEnd = nTemp != Long.MIN_VALUE && nTemp > m_nEnd ? nTemp : m_nEnd;
				}
			}
		}
	}

	/**
	 * Check the given diagramentry is to handle // not.
	 * @param parm1 : DjtDiagramEntry to handle with
	 * @throws Exception : if error while handle
	 */
	public void executeAction(Object parm1) throws Exception {
		// Only data diagrams are handled; other visited objects are ignored.
		if (parm1 instanceof JPODjtDataDiagram) {
			JPODjtDataDiagram diag = (JPODjtDataDiagram) parm1;
			JPODjtFrame loFrame = ((JPODjtGanttChart) diag.getGanttChart()).getFrame();

			if (diag.getDataObject() instanceof POBurdonElementTask) {
				// An aggregated task recalculates each of its real tasks, regardless of the filter
				// vector.
				for (Object loBj: ((POBurdonElementTask) diag.getDataObject()).getRealTasks()) {
					if (loBj instanceof POProcessAdapter) {
						((POProcessAdapter)loBj).calcEndangerment(loFrame.getResourceAggregationUnitObject());
					}
				}
			}
			else 	if (diag.getDataObject() instanceof IPOScheduleProcess) {
				if (diag.getDataObject() instanceof POProcessAdapter) {
					POProcessAdapter proc = (POProcessAdapter) diag.getDataObject();

					// With no vector every scheduled process is recalculated, with no time-range
					// check. With a vector only processes touching the collected day range are
					// recalculated.
					if (null == m_vProcs || isInTimeRange(proc)) {
						proc.calcEndangerment(loFrame.getResourceAggregationUnitObject());

						if (m_bShowColors) {
							diag.createEntryColor();
						}

						// The parent's colours are refreshed so a changed child shows in the
						// hierarchy.
						if (diag.getParentEntry() instanceof JPODjtDataDiagram) {
							((JPODjtDataDiagram) diag.getParentEntry()).refreshColorHierarchy();
						}
					}
				}
			}
		}
	}

	private boolean isInTimeRange(POProcessAdapter proc) {
		long s = proc.getStartDate() / 86400000;
		long e = proc.getEndDate() / 86400000;

		// True when the start or end lies in the range or the process spans it; all bounds are
		// inclusive.
		if (s >= m_nStart && s <= m_nEnd) {
			return true;
		}

		if (e >= m_nStart && e <= m_nEnd) {
			return true;
		}

		if (s <= m_nStart && e >= m_nEnd) {
			return true;
		}

		return false;
	}
}

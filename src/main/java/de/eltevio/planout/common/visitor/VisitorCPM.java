/*
 * Triggers critical-path calculation for the project behind each visited data diagram, whether it
 * shows a PO2Project or a PO2Task. The constructor also derives a day-based window spanning the
 * given processes, which isInTimeRange tests against.
 */
package de.eltevio.planout.common.visitor;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.util.Iterator;
import java.util.Vector;

/**
 * Recalculates the critical path of the projects shown in the visited diagrams.
 */
public class VisitorCPM extends JPOVisitorGanttDiagram {
	protected Vector m_vProcs = null;
	protected boolean m_bShowColors = false;
	/**
	 * Until a process is seen the start stays at Long.MAX_VALUE and the end at Long.MIN_VALUE.
	 */
	protected long m_nStart = Long.MAX_VALUE;
	protected long m_nEnd   = Long.MIN_VALUE;

	public VisitorCPM() throws Exception {
		this(null, false);
	}

	public VisitorCPM(Vector pv_objects, final boolean bShowColors) throws Exception {
		m_vProcs = pv_objects;
		m_bShowColors = bShowColors;
		if(null != pv_objects) {
			for (Iterator iter = pv_objects.iterator(); iter.hasNext();) {
				Object loTemp = iter.next();
				if(loTemp instanceof POProcessAdapter) {
					final POProcessAdapter proc = (POProcessAdapter)loTemp;
					// Current dates are in milliseconds and are divided to whole days, e.g.
					// 172800000 ms gives day 2, while the old dates are already in days and
					// Long.MIN_VALUE marks them as unset.
					long nTemp = proc.getStartDate()/(24*60*60*1000);
					m_nStart = (nTemp < m_nStart ? nTemp : m_nStart);
					nTemp = proc.getStartDateOld();
					m_nStart = (nTemp != Long.MIN_VALUE && nTemp < m_nStart ? nTemp : m_nStart);
					nTemp = proc.getEndDate()/(24*60*60*1000);
					m_nEnd = (nTemp > m_nEnd ? nTemp:m_nEnd);
					nTemp = proc.getEndDateOld();
					m_nEnd = (nTemp != Long.MIN_VALUE && nTemp > m_nEnd ? nTemp:m_nEnd);
				}
			}
		}
	}

	public void executeAction(Object parm1) throws Exception {
		if(parm1 instanceof JPODjtDataDiagram) {
			final JPODjtDataDiagram diag = (JPODjtDataDiagram)parm1;
			((JPODjtGanttChart)diag.getGanttChart()).getFrame();
			if(diag.getDataObject() instanceof PO2Project) {
				((POProjectAdapter)diag.getDataObject()).calcCPM();
			}
			else if(diag.getDataObject() instanceof PO2Task) {
				((POProjectAdapter)((PO2Task)diag.getDataObject()).getProjectRef()).calcCPM();
			}
		}
	}

	/**
	 * True if the process start or end lies in the window, or the process covers it. With a window
	 * of days 10 to 20, a process from day 5 to 25 passes only the third test; with no processes
	 * the initial bounds make that third test true for every process.
	 */
	private boolean isInTimeRange(final POProcessAdapter proc) {
		final long s = proc.getStartDate()/(24*60*60*1000);
		final long e = proc.getEndDate()/(24*60*60*1000);
		if(s >= m_nStart && s <= m_nEnd) return true;
		if(e >= m_nStart && e <= m_nEnd) return true;
		if(s <= m_nStart && e >= m_nEnd) return true;
		return false;
	}
}

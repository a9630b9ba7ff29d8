/*
 * Start-date cell for the matrix view. It reads and writes through the diagram entry that
 * PODirectorMatrixView.findRealDataEntry finds from moDiagram and miColIndex, not through the row
 * object. A changed, non-empty date goes to the Gantt sheet as a drop for milestones or as a start
 * resize for other processes. The sheet's own move and resize handling then updates the process.
 */
package de.eltevio.planout.common.beans;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtDropEvent;
import com.dlsc.djt.gantt.DjtResizeEvent;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.util.PODirectorMatrixView;

import java.util.Date;

public class POTableInputMatrixStart extends POTableInputStartdate
{

    public Date getDateValue(Object poDataObject)
    {
        // poDataObject is ignored, and without a found entry there is no date. Unlike the end
        // cell, a milestone still shows its start.
        IPODjtDataEntry loEntry = PODirectorMatrixView.findRealDataEntry(moDiagram,miColIndex);
        if (null == loEntry)
            return null;
        
        JPOGanttProcess poRealData = loEntry.getDataObject();
        return super.getDateValue(poRealData);
    }

    public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue)
    {
        if (mbInputChanged && (null != getDate()) && (poDiagram.getSheet() instanceof JPODjtGanttSheet))
        {
            DjtDiagramEntry loEntry = (DjtDiagramEntry) PODirectorMatrixView.findRealDataEntry(moDiagram, miColIndex);
            if (null == loEntry)
                return;
            
            JPOGanttProcess loProcess = ((IPODjtDataEntry)loEntry).getDataObject();

            JPODjtGanttSheet loSheet = (JPODjtGanttSheet) poDiagram.getSheet();
            
            // A milestone, with a non-zero isMileStone, is moved as a whole: the drop event gives
            // the new unit as both start and end. For example, a milestone at unit 10 dropped on
            // 14 lands at 14 to 14.
            if (loProcess.isMileStone() != 0L)
            {
                long loNewDate = poDiagram.getTimeLine().getTimeUnit(getDate());
                loSheet.entryDropped(new DjtDropEvent(loEntry,poDiagram, poDiagram, loEntry.getStartUnit(), 
                        loEntry.getEndUnit(), loNewDate, loNewDate, null));
            }
            else
            {
                // Other processes keep their end unit and only the start moves. For example, 10 to
                // 20 with a new start at unit 8 becomes 8 to 20.
                loSheet.entryResized(new DjtResizeEvent(loEntry, loEntry.getStartUnit(), loEntry.getEndUnit(),
                        poDiagram.getTimeLine().getTimeUnit(getDate()), loEntry.getEndUnit(), null));
            }

        }
    }

	public Object getEditorValue(Object poDataObject)
	{
	    throw (new UnsupportedOperationException("Method getEditorValue not implemented yet!"));
	}
}

/*
 * End-date cell for the matrix view, where the row's own data object is not used. Instead the
 * process comes from PODirectorMatrixView.findRealDataEntry, called with moDiagram and miColIndex.
 * Reading hides the date for milestones. Writing a new date resizes the found diagram entry on the
 * Gantt sheet instead of setting the date directly, so the sheet's resize handling applies the
 * change.
 */
package de.eltevio.planout.common.beans;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtResizeEvent;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POStructureTask;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.util.PODirectorMatrixView;

import java.util.Date;

public class POTableInputMatrixEnd extends POTableInputEnddate
{

    public Date getDateValue(Object poDataObject)
    {
        // The poDataObject argument is ignored and the lookup uses the inherited diagram and
        // column index. When no entry is found, there is no date.
        IPODjtDataEntry loDataEntry = PODirectorMatrixView.findRealDataEntry(moDiagram,miColIndex);
        if (null == loDataEntry)
            return null;
        
        JPOGanttProcess poRealData = loDataEntry.getDataObject();
        // A non-zero isMileStone marks a milestone, and a milestone shows no end date here.
        if ((null != poRealData)&&(poRealData.isMileStone() != 0L))
            return null;
        
        return super.getDateValue(poRealData);
    }

    public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue)
    {
        DjtDiagramEntry loEntry;

        // A write happens only for a changed, non-empty date on a JPODjtGanttSheet, so clearing
        // the cell does nothing.
        if (mbInputChanged && (null != getDate()) && (poDiagram.getSheet() instanceof JPODjtGanttSheet))
        {
            loEntry = (DjtDiagramEntry) PODirectorMatrixView.findRealDataEntry(moDiagram, miColIndex);
            if (null == loEntry)
                return;

            ((IPODjtDataEntry)loEntry).getDataObject();

            JPODjtGanttSheet loSheet = ((JPODjtGanttSheet) poDiagram.getSheet());

            // The event keeps the start unit and moves only the end to getDate(), converted to a
            // unit on the diagram's timeline. For example, an entry spanning units 10 to 20 with a
            // new date at unit 25 becomes 10 to 25.
            loSheet.entryResized(new DjtResizeEvent(loEntry, loEntry.getStartUnit(), loEntry.getEndUnit(), loEntry
                .getStartUnit(), poDiagram.getTimeLine().getTimeUnit(getDate()), null));
        }
    }

public Object getEditorValue(Object poDataObject)
{
    throw (new UnsupportedOperationException("Method getEditorValue not implemented yet!"));
}

/**
 * Structure-task milestones cannot be edited, while other POStructureTasks can. Any other row
 * falls back to the base rule, which returns false.
 */
public boolean isEditable(Object poDataObject)
{
	if (poDataObject instanceof POStructureTask)
	{
		return (((POStructureTask) poDataObject).isMileStone() == 0L);
	}
	else
	{
		return super.isEditable(poDataObject);
	}
}

}

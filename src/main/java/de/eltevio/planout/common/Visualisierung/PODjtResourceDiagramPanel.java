/*
 * Diagram panel for resource diagrams that switches between rectangle and arrow mode by the
 * Control key during mouse motion. On mouse release it scans each selection day by day and selects
 * the capacity entries whose resource carries a load at their start. The superclass handles each
 * event first, and every diagram's selections are cleared after the scan.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.table.DjtTable;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.exception.POException;

import java.awt.event.MouseEvent;
import java.util.Calendar;

import org.apache.log4j.Category;

public class PODjtResourceDiagramPanel extends JPODjtDiagramPanel {

	private static Category LOG = OCLogCategory.getInstance(PODjtResourceDiagramPanel.class);

    public PODjtResourceDiagramPanel(DjtTimeLine timeLine, DjtTable table, DjtSheet sheet) {
        super(timeLine, table, sheet);
    }

    /**
     * Handles the mouse-motion event: while Control is held
     * mode 1 is active, otherwise mode 0.
     */
    protected void processMouseMotionEvent(MouseEvent e) {
        // choose the edit mode by the Control key
        if (e.isControlDown() ) {
            // The mode is re-evaluated on every motion event, so pressing or releasing Control
            // takes effect with the next mouse move.
            setMode(RECTANGLE);
        }
        else {
            setMode(ARROW);
        }
        super.processMouseMotionEvent(e);
    }

    protected void processMouseEvent(MouseEvent e) {
    	// The superclass handles the event before the selections are read below.
    	super.processMouseEvent(e);
    	
    	// Mouse released: select the loaded capacity entries within the selection, then clear the selection
    	if(e.getID() == MouseEvent.MOUSE_RELEASED) {
    		DjtDiagram[] loDiags = getDiagrams();
    		if(null != loDiags){
    			for(int i = 0; i < loDiags.length; i++) {
    				DjtDiagram loOneDiag = loDiags[i];
    				DjtDiagramEntry[] loSelection = loOneDiag.getSelections();
    				if(null != loSelection) {
    					for(int j = 0;j < loSelection.length; j++) {
    						Calendar llStart = loSelection[j].getStartTime();
							Calendar llEnd = loSelection[j].getEndTime();
							while(llStart.before(llEnd)) {
								// Each probe lies one minute after the current day's start time,
								// e.g. a selection from 08:00 Monday to 08:00 Wednesday probes
								// 08:01 Monday and 08:01 Tuesday, then stops because Wednesday
								// 08:00 is not before the end.
								Calendar temp = Calendar.getInstance();
								temp.setTime(llStart.getTime());
								temp.add(Calendar.MINUTE, 1);
								DjtDiagramEntry loEntry = loSelection[j].getDiagram().getEntry(temp);
								// Only capacity entries whose resource has a total burden above
								// zero at the entry's start are selected; all other entries are
								// left alone.
								if(null != loEntry && loEntry instanceof JPODjtCapacityEntry) {
									JPODjtCapacityEntry loCapEntry = (JPODjtCapacityEntry)loEntry;
									try {
										if(((JPODjtResourceDiagram) loCapEntry.getDiagram()).getResource().getBurdonComplete(loCapEntry.getStartTime().getTimeInMillis()) > 0)
											loEntry.select();
									} catch (POException e1) {
										// A failing burden lookup is logged and the scan continues
										// with the next day.
										LOG.error(e1, e1);
									}
								}
								llStart.add(Calendar.DAY_OF_YEAR, 1);
							}
    					}
    				}
    				// Runs for every diagram, including those that returned no selections.
    				loOneDiag.removeAllSelections();
    			}
    		}
    	}
    		
    }
}

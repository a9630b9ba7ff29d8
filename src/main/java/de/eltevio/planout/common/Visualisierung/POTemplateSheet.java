/*
 * A uni sheet with the template view class that fills itself with projects when initialized. After
 * the base initialization it takes focus and sets both alternating row colors to white. It then
 * reads a project list from the database and collects the IDs of the project short-info entries.
 * Those IDs go into a load dispatch that is queued on the interface.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadProjectIntoMP;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.POEnumViewClass;

import java.awt.Color;
import java.util.Vector;

import org.apache.log4j.Category;

public class POTemplateSheet extends POUniSheet {
    private static Category LOG = Category.getInstance (POTemplateSheet.class);

    public POTemplateSheet () {
        super ("");

        // The sheet is marked as changed from the moment it is constructed.
        mbChanged = true;

        // The view class set here identifies this sheet as a template sheet.
        this.getViewShortInfo ().setViewClass (POEnumViewClass.TEMPLATE_SHEET);

    }
    
    public void initNewSheet () {

        super.initNewSheet ();

        JPOInterface.getInstance ().getActiveFrame ().getGanttChart ().getSheet ();
        this.grabFocus ();
        
        //Background color of anautomaitc created sheet
        this.setAlternatingRowColors (Color.white, Color.white);

        // Nun disp. zum filtern anstossen
        try {
            Vector loVec = JPOGetDBInterface.getDBInstance ().readProjectList ("", 1);
            Vector<Long> llIds = new Vector ();
            // Only JPOProjectShortInfo elements contribute an ID; any other element in the list is
            // skipped.
            for (Object loO : loVec) {
                if (loO instanceof JPOProjectShortInfo) {
                    llIds.add (((JPOProjectShortInfo)loO).getID ());
                }
            }

            // An empty ID list is still passed on and queued.
            JPODispLoadProjectIntoMP loDisp = new JPODispLoadProjectIntoMP (this, llIds, false);
            JPOInterface.getInstance ().addTodoAction (loDisp, true);
        } catch (Exception ex) {
            // Any failure while reading or queuing is logged only, and the sheet stays without
            // loaded projects.
            LOG.error (ex, ex);
        }
    
        
    }
}

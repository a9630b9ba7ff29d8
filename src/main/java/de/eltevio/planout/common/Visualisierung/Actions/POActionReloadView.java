/*
 * Refreshes the current view. It first queues a working-period refresh for the sheet, then chooses
 * by sheet type: a matrix sheet gets a matrix view reload; a uni sheet reloads its dependent
 * resource sheet if that sheet holds keyboard focus, otherwise the planning view; a burden element
 * sheet repaints its dependent resource sheet's Gantt diagram over the whole timeline, then queues
 * recreation of its visual objects. Failures of the dispatches that list this action as a listener
 * are logged and shown to the user.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispRecreateVisualObjectsInBurdenElementView;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispRefreshWorkingPeriods;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispReload;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispReloadMatrixView;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispReloadPlanningView;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorRepaintRessources;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

public class POActionReloadView extends JPODjtAction implements OCFailListener, OCSuccessListener
{
    /**
     * log4j category for dispatch failures and errors from the resource repaint.
     */
    private static org.apache.log4j.Category LOG = OCLogCategory.getInstance(POActionReloadView.class);
    private static ImageIcon m_Icon =
        POResourceLoader.loadIcon("refresh.png");
    private static String mstrName = JPOMessages.getString("m_com_ARV_reloadansicht");
    
    public POActionReloadView(JPODjtFrame poFrame)
    {
        super(new POIdentifier("Projektplanung.Aktionen", "Refresh"), poFrame, m_Icon, mstrName);

        putValue (Action.MNEMONIC_KEY, (int)('i'));
        // Ctrl+F5, while the project reload action uses plain F5.
        putValue (Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke (KeyEvent.VK_F5, ActionEvent.CTRL_MASK, false));
        setToolTipText(JPOMessages.getString("str_Plan_ak"));
    }
    
    public void actionPerformed(ActionEvent parm1) 
    {
		super.actionPerformed(parm1);
        
        OCDispatchActionBase loDisp = null;
        // Queued ahead of any type-specific dispatch added below; the cast requires a JPODjtSheet.
        JPOInterface.getInstance().addTodoAction(new PODispRefreshWorkingPeriods((JPODjtSheet) getSheet()), true);

        // Matrix sheets are tested before uni sheets, so a sheet matching both takes this branch.
        if (getSheet() instanceof POMatrixSheet)
        {
			POMatrixSheet l_unisheet = (POMatrixSheet) getSheet();

			loDisp = new PODispReloadMatrixView(l_unisheet);  
			loDisp.addSuccessListener(this);
			loDisp.addFailListener(this);

            JPOInterface.getInstance().addTodoAction(loDisp, true);
        }
        else if (getSheet() instanceof POUniSheet)
        {
			POUniSheet l_unisheet = (POUniSheet) getSheet();

			JPODjtSheet loResSheet;
			// The dependent resource sheet is reloaded alone when it contains the frame's focus
			// owner, so a refresh started from that panel leaves the planning view as it is; its
			// PODispReload gets no listeners, so its failures never reach fail.
			if((loResSheet = l_unisheet.hasDependentResourceSheet()) != null && loResSheet.isAncestorOf(getFrame().getFocusOwner())){
				JPOInterface.getInstance().addTodoAction(new PODispReload(loResSheet), true);
			}
			else{
				loDisp = new PODispReloadPlanningView(l_unisheet);  
				loDisp.addSuccessListener(this);
				loDisp.addFailListener(this);

				JPOInterface.getInstance().addTodoAction(loDisp, true);
			}
        }
        else if(getSheet() instanceof POBurdonElementSheet){
        	POBurdonElementSheet sheet = (POBurdonElementSheet) getSheet();
        	sheet.getDirector().getAllResources();
        	
			JPODjtResourceSheet resSheet = ((JPODjtSheet) getSheet()).hasDependentResourceSheet();
			if(Objects.nonNull(resSheet)){
				try{
					resSheet.executeVisitorOnGanttDiagram(
						new POVisitorRepaintRessources(resSheet.getTimeLine().getEarliestTime(), resSheet.getTimeLine().getLastTime()));
				}
				catch(Exception e){
					LOG.error(e, e);
				}
			}
        	JPOInterface.getInstance().addTodoAction(
				new PODispRecreateVisualObjectsInBurdenElementView((POBurdonElementSheet) getSheet()), true);
		}
    }

    /**
     * Logs the failure message and hands the event to the error handler for display.
     */
    public void fail(OCFailEvent obj) {
		LOG.error (obj.getMessage());
		JOCErrorHandler.displayException(obj);
    }

    public void success(EventObject obj) 
    {
    }
}

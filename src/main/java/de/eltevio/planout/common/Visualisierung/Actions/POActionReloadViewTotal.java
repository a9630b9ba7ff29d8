/*
 * Fully reloads the current view when not triggered from a diagram context, queueing one main
 * dispatch chosen by sheet type with this action as success and fail listener. A matrix sheet
 * reloads the matrix view. A uni sheet reloads the planning view when its view info ID is -1 and
 * otherwise loads through JPODispLoadMP with the frame and that view info. A burden element sheet
 * first recreates its visual objects, then reloads the planning view and also its dependent
 * resource sheet.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadMP;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispReload;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispReloadMatrixView;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispReloadPlanningView;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import org.apache.log4j.Category;

public class POActionReloadViewTotal extends JPODjtAction implements OCFailListener, OCSuccessListener
{
	private static org.apache.log4j.Category LOG = OCLogCategory.getInstance(POActionReloadViewTotal.class);
  
    public POActionReloadViewTotal(JPODjtFrame poFrame)
    {
        // Shares the "Refresh" identifier with the view refresh action but sets no mnemonic,
        // accelerator or tooltip.
        super(
            new POIdentifier("Projektplanung.Aktionen", "Refresh"), 
            poFrame, 
            POResourceLoader.loadIcon("reloadView.png"), 
            JPOMessages.getString("m_com_ARV_reloadansichtTotal"));
    }
    
    public void actionPerformed(ActionEvent parm1) 
    {
		super.actionPerformed(parm1);
        
        OCDispatchActionBase loDisp = null;
        // For a context trigger no branch runs and no dispatch is built.
        JPODjtDataDiagram loDiag = isContextAction(parm1);
        if (loDiag == null)
        {
            if (getSheet() instanceof POMatrixSheet)
            {
                POMatrixSheet l_unisheet = (POMatrixSheet) getSheet();

                loDisp = new PODispReloadMatrixView(l_unisheet);  
                loDisp.addSuccessListener(this);
                loDisp.addFailListener(this);
            }
            else
            if (getSheet() instanceof POUniSheet)
            {
                POUniSheet l_unisheet = (POUniSheet) getSheet();
                
                // ID -1 selects the planning-view reload; every other ID goes through
                // JPODispLoadMP.
                if (l_unisheet.getViewShortInfo().getID()==-1)
                {
                    loDisp = new PODispReloadPlanningView(l_unisheet);  
                    loDisp.addSuccessListener(this);
                    loDisp.addFailListener(this);
                }
                else
                {
                    loDisp = new JPODispLoadMP(getFrame(), l_unisheet.getViewShortInfo());
                    loDisp.addSuccessListener(this);
                    loDisp.addFailListener(this);
                }
            }
            else if (getSheet() instanceof POBurdonElementSheet)
            {
                POBurdonElementSheet loSheet = (POBurdonElementSheet) getSheet();
                // Visual objects are recreated right away, before any reload is queued.
                loSheet.getDirector().recreateVisualObjects();
                
                loDisp = new PODispReloadPlanningView(loSheet);  
                loDisp.addSuccessListener(this);
                loDisp.addFailListener(this);
                
                JPODjtSheet loResSheet = null;
                if ((loResSheet = loSheet.hasDependentResourceSheet())!=null)
                {
                    OCDispatchActionBase loDisp2 = new PODispReload(loResSheet); 
                    JPOInterface.getInstance().addTodoAction(loDisp2, true);
                    loDisp2.addSuccessListener(this);
                    loDisp2.addFailListener(this);
                }
            }
        }

        // The single queueing point for the dispatch chosen in the branches above.
        JPOInterface.getInstance().addTodoAction(loDisp, true);
    }

    /**
     * Logs the failure message and passes the event to the error handler for display; success
     * takes no action.
     */
    public void fail(OCFailEvent obj) {
        LOG.error (obj.getMessage());
		JOCErrorHandler.displayException(obj);

    }

    public void success(EventObject obj) 
    {
    }
}

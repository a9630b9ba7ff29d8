/*
 * Applies the capacity changes collected in a PORMEditCapacitiesDialog to the resource shown in
 * the active tree tab, then reloads that resource's capacities. actionPerformed checks that a
 * writable PO2Resource is selected and passes the dialog's target capacities to the capacity
 * manager. It then queues a PORMReloadCapacityAction, and this action is its fail and success
 * listener. Both callbacks clear the calendar selection and reset the busy cursor. success() also
 * repaints, refreshes the tree when the resource has children, and updates the day type counts.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2CapacityChange;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.ressourceManager.dispatcher.PORMReloadCapacityAction;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.dialog.PORMEditCapacitiesDialog;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarTree;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.RootPaneContainer;

import org.apache.log4j.Category;

public class PORMEditCapacitiesAction extends POIdentifiedAction implements OCFailListener, OCSuccessListener {
    
    private static final long serialVersionUID = -7487518527025892915L;
    
    private static Category LOG = OCLogCategory.getInstance(PORMEditCapacitiesAction.class);
    
    /**
     * Fixed at construction. It supplies the capacity changes and the resource whose capacities
     * are reloaded.
     */
    private final PORMEditCapacitiesDialog moDialog;
 
    public PORMEditCapacitiesAction(POIdentifier poIdent, PORMEditCapacitiesDialog dialog) {
        super(poIdent);
        moDialog = dialog;
    }
    
   
    /** 
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        
        PO2Resource loRes = null;
        // The selection is read from the active tree tab, while the reload below uses the dialog's
        // resource, and the two are not compared.
        JPOInterfaceResource loInterRes = getCurRes();
        if(null != loInterRes && loInterRes instanceof PO2Resource) {
            loRes = (PO2Resource) loInterRes;
        }

        if (loRes == null) {
            return;
        }

        // A resource the user cannot write only produces a message, and nothing is changed or
        // queued.
        if (loRes.isWriteable()==false){
            String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
            LOG.debug(lstrTemp);
            JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),lstrTemp, JOptionPane.OK_OPTION);
            return;
        }

        List<PO2CapacityChange> loChanges = moDialog.getTargetCapacities();
        
        // Set before the capacity manager call and reset only in fail() or success(), so the
        // reload must be queued for the cursor to return to normal.
        setBusyCursor((RootPaneContainer) JOptionPane.getRootFrame());
        try {
            // An exception here is only logged, and the reload is still queued, so the calendar
            // shows whatever state the server holds.
            JPOInterface.getInstance().getBeanAccess().getCapacityManager().proceedCapacityChange(loChanges);
        }
        catch (Exception e1) {
            LOG.error(e1,e1);
        }
        
        PORMReloadCapacityAction loDisp = new PORMReloadCapacityAction(moDialog.getResource());
        
        loDisp.addFailListener(this);
        loDisp.addSuccessListener(this);
        
        JPOInterface.getInstance().addTodoAction(loDisp, true);
    }
    

    /**
     * On the work calendar tab the calendar tree's selected user object is used if it is a
     * JPOInterfaceResource. On any other scroll pane tab the resource tree model's selection is
     * used. It returns null when no frame exists or the selected tab is not a JScrollPane.
     */
    private JPOInterfaceResource getCurRes() {
        JPOInterfaceResource loReturnRes = null;
        
        JScrollPane loTreeTab = getShowingTreeTab();
        if(null != loTreeTab) {
            // The tab is compared by identity with the frame's calendar tab constant, not by
            // equals.
            if(loTreeTab == PORessourceManagerFrame.CALTREETAB) {
                POWorkcalendarTree loTree = PORessourceManagerFrame.getInstance().getWorkCalendarInstance().getTree();
                if(null != loTree && null != loTree.getSelectetUserObject() 
                        && loTree.getSelectetUserObject() instanceof JPOInterfaceResource) {
                    loReturnRes = (JPOInterfaceResource) loTree.getSelectetUserObject();
                }
            }
            else {
                loReturnRes = POResourceTreeModel.getInstance().getSelectedResource();
            }
        }
        return loReturnRes;
    }
    
    /**
     * @return den gerade angezeigten CalendarTree oder den CalendarTree in der Ansicht Ressourcenbaum
     */
    private JScrollPane getShowingTreeTab () {
        //despatch depending on active tab on ressourcetreetabs
        if(PORessourceManagerFrame.existsInstance() 
                && PORessourceManagerFrame.getInstance().getTreeTabs().getSelectedComponent()
                instanceof JScrollPane)
            return  (JScrollPane) PORessourceManagerFrame.getInstance().getTreeTabs().getSelectedComponent();
        else
            return null;
    }
    

    /**
     * @see de.eltevio.common.dispatcher.OCFailListener#fail(OCFailEvent)
     */
    public void fail(OCFailEvent obj) {
        // Clears the calendar panel's day selection after a failed reload too, so an edit cannot
        // be applied again to stale days.
        PORessourceManagerFrame.getInstance().getCurrentWorkcalendarPanel().clearSelection();
        resetBusyCursor((RootPaneContainer) JOptionPane.getRootFrame());
    }

    /**
     * @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject)
     */
    public void success(EventObject obj) {
        PORessourceManagerFrame.getInstance().getCurrentWorkcalendarPanel().clearSelection();
        // Repaint is requested within one millisecond, after the selection is cleared.
        PORessourceManagerFrame.getInstance().getCurrentWorkcalendarPanel().repaint(1);
        
        // Only resources with children trigger a full tree refresh. For a leaf the repaint above
        // is enough.
        if( null != moDialog.getResource() && moDialog.getResource().getChildren().size() > 0) {
            PORMRefreshAction loRFAction = new PORMRefreshAction();
            loRFAction.actionPerformed(null);
        }
        
        // Day type counts in the color legend depend on the capacities just reloaded, so they are
        // recomputed after the reload.
        PORMShowColorLegendAction.refreshDayTypeCountLabels();

        resetBusyCursor((RootPaneContainer) JOptionPane.getRootFrame());
    }

}

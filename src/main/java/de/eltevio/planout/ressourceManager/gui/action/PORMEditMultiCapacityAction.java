/*
 * Opens a PORMEditCapacitiesDialog for the days selected in the work calendar of the current
 * resource. The resource comes from the active tree tab: the calendar tree on the calendar tab,
 * otherwise the resource tree model. The calendar panel is chosen by the same tab. actionPerformed
 * checks isEnabled and write rights, then looks up one capacity object per selected day and passes
 * the list and the resource to a new dialog.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.dialog.PORMEditCapacitiesDialog;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarPanel;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarTree;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.log4j.Category;

/**
 * Action that opens a dialog to edit capacities for multiple selected days.
 */
public class PORMEditMultiCapacityAction extends POIdentifiedAction {
	
	
	private static final long serialVersionUID = -8142856852536188904L;
	
	/**
	 * Used only to log the insufficient rights message at debug level.
	 */
	private static Category LOG = OCLogCategory.getInstance(PORMEditMultiCapacityAction.class);

	public PORMEditMultiCapacityAction (POIdentifier poIdentifier) {
		super(poIdentifier, JPOMessages.getString("b_editCapacity"), POResourceLoader.loadIcon("kapazität_editieren.png"));
		this.putValue(Action.SHORT_DESCRIPTION, JPOMessages.getString("b_editCapacity_short"));
		this.putValue(Action.LONG_DESCRIPTION, JPOMessages.getString("b_editCapacity_long"));
	}

	/** 
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent event) {
		// Re-checking here means a click made while the selection changed cannot reach the code
		// below with a null panel or no days.
		if (!isEnabled()) {
			return;
		}
		
		PO2Resource loRes = null;
		
		JPOInterfaceResource  loInterRes = getCurRes();
		if(null != loInterRes && loInterRes instanceof PO2Resource) {
			loRes = (PO2Resource)loInterRes;
		}
				
		if (loRes == null) {
			return;
		}
		
		// A resource without write rights only produces a message, and no dialog opens.
		if (loRes.isWriteable() == false){
			String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
			LOG.debug(lstrTemp);
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),lstrTemp, JOptionPane.OK_OPTION);
			return;
		}
		
		// isEnabled has passed, so the panel is non-null and at least one day is selected.
		POWorkcalendarPanel loPanel = getWorkCalPanel();
		List<POWorkCalendarDay> loDays = loPanel.getSelectedDays();
		// The capacity list follows the order of the selected days, one entry per day.
		List<PO2CapacityDay> loAllCapDays = new Vector<PO2CapacityDay>();
		Iterator<POWorkCalendarDay> loIter = loDays.iterator();
		while (loIter.hasNext()) {
			// Each date's milliseconds are divided by 86400000 and truncated. For example,
			// 172800000 ms gives day 2.
			POWorkCalendarDay loOneDay = loIter.next();
			// capacity objects are keyed by day number (milliseconds per day)
			loAllCapDays.add(loRes.getCapacityObject(loOneDay.getDate().getTime() / 86400000L));
		}
		
        // Each click builds a new dialog bound to this action's identifier, and nothing is kept
        // between clicks.
        PORMEditCapacitiesDialog dialog = new PORMEditCapacitiesDialog(this.moIdentifier);
        dialog.setMcolCapacities(loAllCapDays);
        dialog.setResource(loRes);

		// The dialog takes over from here, and this action does not watch its result.
		dialog.show();
	}

	/**
	 * Enabled only with the role flag set, a PO2Resource selected through getCurRes, a calendar
	 * panel for the active tab and at least one selected day.
	 */
	public boolean isEnabled() {
        if(!this.moIsEnabledByRole)
            return false;
        
		JPOInterfaceResource  loTempRes = getCurRes();
		if(null != loTempRes  && loTempRes instanceof PO2Resource) {
			POWorkcalendarPanel loPanel = getWorkCalPanel();
			if(null != loPanel) {
				List<POWorkCalendarDay> loDays = loPanel.getSelectedDays();
				if(null != loDays && loDays.size() > 0) {
					return true;
				}
			}
		}
		return false;
	}
    
	/**
	 * It returns null when no frame exists or the active tab is not a JScrollPane, and it returns
	 * the resource tree selection on any tab other than the calendar tab.
	 */
	private JPOInterfaceResource getCurRes() {
		JPOInterfaceResource loReturnRes = null;
		
		JScrollPane loTreeTab = getShowingTreeTab();
		if(null != loTreeTab) {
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
	 * It returns the calendar view's panel on the calendar tab and the frame's current panel on
	 * the resource tree tab. Any other tab, or none, gives null.
	 */
	private POWorkcalendarPanel getWorkCalPanel() {
		POWorkcalendarPanel loPanel = null;

		//despatch depending on active tab on ressourcetreetabs
		if(null != getShowingTreeTab() && getShowingTreeTab() == PORessourceManagerFrame.CALTREETAB)
			loPanel = PORessourceManagerFrame.getInstance().getWorkCalendarInstance().getWorkCalendarPanel();
		else if(null != getShowingTreeTab() && getShowingTreeTab() == PORessourceManagerFrame.RESTREETAB) 
			loPanel = PORessourceManagerFrame.getInstance().getCurrentWorkcalendarPanel();
		return loPanel;
	}
}

/*
 * Resets the capacity adjustments of the resource chosen in the resource manager for the calendar
 * days selected in the work calendar panel. The resource and the panel are both looked up from
 * whichever tree tab is showing. On the calendar tab they come from the work calendar tree's
 * selection; on the resource tab they come from the shared resource tree model. After a
 * write-rights check and a yes/no confirmation, the selected day IDs are passed with the resource
 * ID to the capacity manager, and the view is then refreshed. isEnabled uses the same lookups, so
 * the action is offered only for a PO2Resource with at least one selected day.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarPanel;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarTree;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.log4j.Category;

/**
 * Setzt die Kapazitätsanpassungen für selektierte Ressource und selektierte Tage zurück
 */

public class PORMResetCapacityChanges extends POIdentifiedAction
{

	private static final long serialVersionUID = -8142856852536188904L;
	// Log4J Category
	private static Category LOG = OCLogCategory.getInstance(PORMResetCapacityChanges.class);


	public PORMResetCapacityChanges(POIdentifier poIdentifier) 
	{
		super
		(
            poIdentifier, 
            JPOMessages.getString("PORMResetCapacityChanges.Kapazitaet_zuruecksetzen"),
            null
        );
		putValue(SHORT_DESCRIPTION, JPOMessages.getString("PORMResetCapacityChanges.Kapazitaet_zuruecksetzen"));
		putValue(LONG_DESCRIPTION, JPOMessages.getString("PORMResetCapacityChanges.Kapazitaet_zuruecksetzen"));
	}

	public void actionPerformed(ActionEvent poArg0) 
	{
		// Only a PO2Resource carries capacity changes here; any other selected type, or no
		// selection at all, ends the action silently before any dialog is shown.
		PO2Resource loRes = null;
		JPOInterfaceResource loInterRes = getCurRes();
		if (null!=loInterRes && loInterRes instanceof PO2Resource)
		{
			loRes = (PO2Resource) loInterRes;
		}
		if (loRes == null) return;
		
		// Arbeitsrechte prüfen
		if (loRes.isWriteable() == false) {
			String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
			LOG.debug(lstrTemp);
			
			JOCErrorHandler.showMessageDialog(
				JPOInterface.getInstance().getActiveFrame(),
				lstrTemp, 
				JOptionPane.ERROR_MESSAGE);
			
			return; // Abbruch!
		}
		

		int liResult = JOptionPane.showConfirmDialog(
			JOptionPane.getRootFrame(),
			JPOMessages.getString("PORMResetCapacityChanges.Selektierte_Tage_Aenderung_ruecksetzen"),
			JPOMessages.getString("PORMResetCapacityChanges.Kapazitaetsaenderungen_loeschen"),
			JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		// No or closing the dialog skips the deletion.
		if (liResult == JOptionPane.YES_OPTION)  
        {
			POWorkcalendarPanel loPanel = getWorkCalPanel();
			List<POWorkCalendarDay> loDays = loPanel.getSelectedDays();
			// A set is used so that a day appearing twice in the selection is passed only once;
			// for example, selected days with IDs 5, 7 and 5 give the set {5, 7}.
			Set<Long> loAllCapDays = new HashSet<Long>();
			Iterator<POWorkCalendarDay> loIter = loDays.iterator();
			while (loIter.hasNext())
			{
				POWorkCalendarDay loOneDay = loIter.next();						
				loAllCapDays.add(loOneDay.getID());
			}
			try
			{
			    // The manager receives the resource ID and the whole day-ID set in one call; an
			    // exception here is only logged, and the refresh below still runs.
			    JPOInterface.getInstance().getBeanAccess().getCapacityManager().
                clearCapacityChanges(loRes.getID(), loAllCapDays);
			}
            catch (Exception e)
            {
                LOG.error(e, e);
            }
		}
		//auch ohne bestaetigung
        
		new PORMRefreshAction().actionPerformed(null);
	}
	
	/**
	 * Gibt die Einsatzfaehigkeit für Menues und Toolbars an.
	 * true wenn die selektierte Ressource eine PO2Resource ist und min. ein Arbeitstag selektiert ist.
	 */
	public boolean isEnabled()
	{
		// The role flag is checked first, so a role that disables the action wins over any
		// selection.
		if (moIsEnabledByRole == false) return false;
		JPOInterfaceResource loTempRes = getCurRes();
		if (null!=loTempRes && loTempRes instanceof PO2Resource)
		{
			POWorkcalendarPanel loPanel = getWorkCalPanel();
			if (null != loPanel)
			{
				List<POWorkCalendarDay> loDays = loPanel.getSelectedDays();
				if (null != loDays && loDays.size() >0)
				{
					return true;
				}
			}
		}
        return false;
	}

	/**
	 * Returns null when the tab lookup yields null. On the calendar tab, the tree's selected user
	 * object counts only if it is a JPOInterfaceResource; on any other tab, the resource tree
	 * model's selection is used.
	 */
	private JPOInterfaceResource getCurRes()
	{
		JPOInterfaceResource loReturnRes = null;
		JScrollPane loTreeTab = getShowingTreeTab();
		if(null!=loTreeTab)
 		{
			if (loTreeTab == PORessourceManagerFrame.CALTREETAB)
			{
				POWorkcalendarTree loTree = PORessourceManagerFrame.getInstance().getWorkCalendarInstance().getTree();
				if ((null!=loTree) && (null!=loTree.getSelectetUserObject()) && (loTree.getSelectetUserObject() instanceof JPOInterfaceResource))
				{
					loReturnRes = (JPOInterfaceResource)loTree.getSelectetUserObject();
				}
			}
			else
			{
				loReturnRes = POResourceTreeModel.getInstance().getSelectedResource();
			}
		}
		return loReturnRes;
	}
	
	/**
	 * Both the frame's existence and the instanceof test must pass; otherwise null is returned,
	 * which callers treat as no selection.
	 */
	private JScrollPane getShowingTreeTab()
	{
		if (PORessourceManagerFrame.existsInstance()
		&& PORessourceManagerFrame.getInstance().getTreeTabs().getSelectedComponent() instanceof JScrollPane)
		{				
			return (JScrollPane)PORessourceManagerFrame.getInstance().getTreeTabs().getSelectedComponent();		
		}
		return null;
	}

	/**
	 * Chooses the panel that matches the showing tab, compared by identity with the frame's tab
	 * constants; any other tab, or none, yields null.
	 */
	private POWorkcalendarPanel getWorkCalPanel()
	{
		if(null!=getShowingTreeTab()
		&& getShowingTreeTab() == PORessourceManagerFrame.CALTREETAB)
		{
			return PORessourceManagerFrame.getInstance().getWorkCalendarInstance().getWorkCalendarPanel();
		}
		else if (null!=getShowingTreeTab()
		&& getShowingTreeTab() == PORessourceManagerFrame.RESTREETAB)
		{
			return PORessourceManagerFrame.getInstance().getCurrentWorkcalendarPanel();
		}
		return null;
	}	

}

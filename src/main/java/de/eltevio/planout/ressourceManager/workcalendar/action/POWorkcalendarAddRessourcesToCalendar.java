/*
 * Assigns resources to the work calendar selected in the tree. actionPerformed offers all
 * resources not already on that calendar in a multi-select chooser. It sets the calendar ID as the
 * foreign key on each chosen resource, writes them in one call under the current user name and
 * then refreshes the resource manager. Both isEnabled and the check at the start require the
 * selection to be a PO2WorkCalendar2.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCListChooser;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.ressourceManager.gui.action.PORMRefreshAction;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarManager;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ListSelectionModel;

public class POWorkcalendarAddRessourcesToCalendar extends POActionWorkcalendarBase{
	
	private static final long serialVersionUID = 3845934504185868381L;
	private JFrame moParent;
	
	public POWorkcalendarAddRessourcesToCalendar(POIdentifier poIdent, JFrame poParent, POWorkcalendarManager poManager) {
		super(poIdent, JPOMessages.getString("POWorkcalendarAddRessourcesToCalendar.Ress_zuordnen"), null, poManager.getTree());
		this.moParent = poParent;
	}

	public void actionPerformed(ActionEvent e) {
		this.getCalendarDelegate();
		Object loSelection = this.getSelction();
		// getSelction returns Boolean false when no resource manager frame exists, which fails the
		// instanceof test, so the action then does nothing.
		if (null == loSelection || !(loSelection instanceof PO2WorkCalendar2))
		{
			return;
		}
		PO2WorkCalendar2 loCalendar = (PO2WorkCalendar2) loSelection;
		
		try {
			JPOInterfaceResource[] loResources = POResourceTreeModel.getInstance().getAllResources(JPOInterfaceResource.class);
			Vector<JPOInterfaceResource> loVec = new Vector<JPOInterfaceResource>(Arrays.<JPOInterfaceResource>asList(loResources));
			// Example: for calendar ID 7, every resource with calendar FK 7 is removed, so only
			// resources on other calendars remain selectable.
			long llCalID = loCalendar.getID();
			// The iterator's remove drops entries while walking the vector.
			Iterator loIter = loVec.iterator();
			while (loIter.hasNext()) {
				JPOInterfaceResource loTempRes = (JPOInterfaceResource) loIter.next();
				if (loTempRes.getCalendarFK() == llCalID)
					loIter.remove();
			}
			OCListChooser loChooser = new OCListChooser(loVec, moParent, 
					JPOMessages.getString("l_Ressourcen_waehlen"), ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			Object[] loResult = loChooser.showDialog();
			List<JPOInterfaceResource> loToSave = new Vector<JPOInterfaceResource>();
			// A null result or an empty selection leaves loToSave empty, and writeResource below
			// is still called with that empty list.
			if (null != loResult && loResult.length>0) {
				for (int i=0; i<loResult.length; i++ ) {
					JPOInterfaceResource loRes = (JPOInterfaceResource) loResult[i];
					// Changes only the in-memory resource; writeResource below persists it.
					loRes.setCalendarFK(loCalendar.getID());
					loToSave.add(loRes);
				}
			}
			JPOInterface.getInstance().getBeanAccess().getResourceDelegate().writeResource(loToSave, JPOInterface.getInstance().getActUserName());
			(new PORMRefreshAction()).actionPerformed(null);
		} catch (Exception e1) {
			// Errors from loading, the chooser, saving or the refresh are displayed, not rethrown.
			JOCErrorHandler.displayException(e1);
		}
	}

	/**
	 * Enabled only when the inherited state allows it and the tree selection is a
	 * PO2WorkCalendar2.
	 */
	public boolean isEnabled() {
		if(!super.isEnabled())
			return false;
		
		Object loObject = this.getSelction();
		return(loObject instanceof PO2WorkCalendar2);
	}
	
}

/*
 * Lets the user link a work calendar to the resource selected in the tree. The action fetches
 * every work calendar from the calendar delegate and drops the one already linked. It offers the
 * rest in a single-selection chooser, writes the chosen calendar's ID into the resource through
 * the resource delegate, then refreshes the work calendar manager and the resource manager views.
 * isEnabled allows the action only for a PO2Resource selection, and actionPerformed does nothing
 * for any other selection.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCListChooser;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.action.PORMRefreshAction;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarManager;
import de.eltevio.server.calendarmanager.IPOCalendarManager;
import de.eltevio.server.resourcemanager.IPOResourceManagerLegacy;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ListSelectionModel;

public class POWorkcalendarLinkResource extends POActionWorkcalendarBase {
	private JFrame moParent = null;
	private POWorkcalendarManager moManager = null;

	public POWorkcalendarLinkResource(POIdentifier poIdent, JFrame poParent,
			POWorkcalendarManager poManager) {
		super(poIdent, JPOMessages.getString("POWorkcalendarLinkResource.Betr_Kal_zuordnen"),
				POResourceLoader.loadIcon("ressource_kalender_zuordnen.png"), poManager.getTree());
		moParent = poParent;
		moManager = poManager;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		IPOCalendarManager loDelegate = getCalendarDelegate();
		Object loSelection = getSelction();
		if (null != loSelection && loSelection instanceof PO2Resource) {
			PO2Resource loRes = (PO2Resource) loSelection;
			try {
				// alle Arbeitskalender für den Dialog holen, ohne den bereits zugeordneten Kalender
				List<PO2WorkCalendar2> loAllCals = loDelegate.getAllWorkCalendars();
				for (int i = 0; i < loAllCals.size(); i++) {
					// IDs are compared as primitives. The break ends the loop right after the
					// removal, so the shifted indices are never visited and at most one calendar
					// is dropped.
					if (loAllCals.get(i).getID() == loRes.getCalendarFK()) {
						loAllCals.remove(i);
						break;
					}
				}
				// The cast requires the delegate's list to be a Vector; any other List type throws
				// ClassCastException, which the catch below shows to the user.
				OCListChooser loChooser = new OCListChooser((Vector) loAllCals, moParent,
						JPOMessages.getString("POWorkcalendarLinkResource.Betr_Kal_waehlen"),
						ListSelectionModel.SINGLE_SELECTION);
				Object[] loResult = loChooser.showDialog();
				// A null or empty result leaves the resource unchanged and skips the write and
				// refresh.
				if (null != loResult && loResult.length > 0) {
					IPOResourceManagerLegacy loResDel = JPOInterface.getInstance()
							.getBeanAccess().getResourceDelegate();
					// Single selection means only the first element matters. The foreign key is
					// set in memory before the write, so if the write fails the object already
					// holds the new ID.
					loRes.setCalendarFK(((PO2WorkCalendar2) loResult[0]).getID());
					loResDel.writeResource(loRes, JPOInterface.getInstance()
							.getActUserName());
					// Both refreshes run after the write so the views show the new link.
					new POActionRefreshWorkcalendarManager(moParent, moManager).actionPerformed(null);
					new PORMRefreshAction().actionPerformed(null);
					if(PORessourceManagerFrame.existsInstance()){
					// Selecting row 0 and then clearing the selection resets the resources tree;
					// this is skipped when no frame instance exists.
					PORessourceManagerFrame.getInstance().getRessourcesTree().setSelectionRow(0);
					PORessourceManagerFrame.getInstance().getRessourcesTree().clearSelection();
					}
				}
			} catch (Exception e1) {
				// Failures from the fetch, the chooser or the write all end here and are shown to
				// the user.
				JOCErrorHandler.displayException(e1);
			}
		}
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		return getSelction() instanceof PO2Resource;
	}

}

/*
 * Builds the context menu for one selection in the work-calendar tree, choosing its actions by the
 * runtime type of the selected object. The constructor stores the selection in one of four typed
 * fields and then calls init, which checks them in the order group, calendar, resource, role and
 * adds the matching actions. A selection of any other type, or null, leaves all four fields empty,
 * so init throws a RuntimeException and no menu is built. Only some actions receive the parent
 * frame and the manager; the rest get just an identifier that names this menu and the action's
 * label.
 */
package de.eltevio.planout.ressourceManager.workcalendar;

import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POPopupMenu;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;
import de.eltevio.planout.ressourceManager.gui.action.PORMApplyHolidaysToCalendar;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionAppendWorkingtime;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionCloneWorkcalendar;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionDeleteWorkcalendar;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionDeleteWorkcalendarGroup;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionEditWorkcalendar;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionEditWorkcalendarGroup;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionEditWorkingtime;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionNewWorkcalendar;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionNewWorkcalendarGroup;
import de.eltevio.planout.ressourceManager.workcalendar.action.POWorkcalendarAddRessourcesToCalendar;
import de.eltevio.planout.ressourceManager.workcalendar.action.POWorkcalendarLinkResource;

import javax.swing.JFrame;
import javax.swing.JSeparator;

/**
 * Popupmenu für Werkskalender Bearbeitung
 */
public class POWorkcalendarTreePopup extends POPopupMenu
{

	private static final long serialVersionUID = 7170371799219113544L;

	/**
	 * Parent frame passed to the working-time, clone, add-resources and link actions; it is not
	 * used by the menu itself.
	 */
	private JFrame moParent = null;

	private POWorkcalendarManager moManager;

	/**
	 * At most one of these four fields is set per instance, because the constructor's type checks
	 * are exclusive; the others stay null and tell init which branch to take.
	 */
	private PO2WorkCalendar2 moCal = null;
	private PO2WorkCalendarGroup moGroup = null;
	private PO2Resource poResource = null;
	private PO2ResourceRole poResRole = null;

	/**
	 * Constructor für POWorkcalendarTreePopup.
	 */
	public POWorkcalendarTreePopup(POIdentifier poIDent, POWorkcalendarManager poManager, JFrame poParent, Object poSelection)
	{
		super(poIDent);
		// Each check is an else-if, so an object that matches one type is never stored in a second
		// field.
		if(poSelection instanceof PO2WorkCalendar2) {
			moCal = (PO2WorkCalendar2) poSelection;
		}
		else if(poSelection instanceof PO2WorkCalendarGroup) {
			moGroup = (PO2WorkCalendarGroup) poSelection;
		}
		else if(poSelection instanceof PO2Resource) {
			this.poResource = (PO2Resource) poSelection;
		}
		else if(poSelection instanceof PO2ResourceRole) {
			this.poResRole = (PO2ResourceRole) poSelection;
		}
		// Manager and parent are assigned before init runs because several actions are created
		// with them there; calling init first would hand those actions null.
		moManager = poManager;
		moParent = poParent;
		init();
	}

	/**
	 * Initialisierung des Componenten
	 */
	private void init()
	{
		// A group selection gets create, edit and, after a separator, delete.
		if(null != moGroup)
		{
			add(new POActionNewWorkcalendarGroup(new POIdentifier(this, "Neue Kalendergruppe anlegen")));
			add(new POActionEditWorkcalendarGroup(new POIdentifier(this, "Kalendergruppe bearbeiten")));
			add(new JSeparator());
			add(new POActionDeleteWorkcalendarGroup(new POIdentifier(this, "Kalendergruppe löschen")));
		}
		else if(null != moCal)
		{
			add(new POActionNewWorkcalendar(new POIdentifier(this, "Neuen Betriebskalender anlegen")));
			add(new POActionEditWorkcalendar(new POIdentifier(this, "Betriebskalender bearbeiten")));
			add(new POActionEditWorkingtime(new POIdentifier(this, "Betriebskalender Arbeitszeiten bearbeiten"), moParent, moManager));
			add(new POActionAppendWorkingtime(new POIdentifier(this, "Betriebskalender Arbeitszeiten bearbeiten"), moParent, moManager));
			add(new PORMApplyHolidaysToCalendar(new POIdentifier(this, "Feiertage überschreiben")));
			add(new POActionCloneWorkcalendar(new POIdentifier(this, "Betriebskalender klonen"), moParent, moManager));

			add(new POWorkcalendarAddRessourcesToCalendar(new POIdentifier(this, "Betriebskalender Ressourcen zuordnen"), moParent, moManager));

			// The separator sets the delete action apart from the rest of the calendar actions.
			add(new JSeparator());
			add(new POActionDeleteWorkcalendar(new POIdentifier(this, "Betriebskalender löschen")));
		}
		else if (poResource != null) //Action Ressource einem Betriebskalender zuordnen
			add(new POWorkcalendarLinkResource(
					new POIdentifier(this, "Betriebskalender Ressourcen zuordnen"), moParent, moManager));
		else if (poResRole != null) //Action Ressourcenrolle einem Betriebskalender zuordnen
			add(new POWorkcalendarLinkResource(
					new POIdentifier(this, "Betriebskalender Ressourcenrolle zuordnen"), moParent, moManager));
		else
			throw new RuntimeException(JPOMessages.getString("POWorkcalendarTreePopup.Falsche_Init_Popup_festgestellt"));
	}
}

/*
 * Turns the colouring of work days on or off, depending on a flag fixed at construction. The
 * change is applied to the manager's current panel and to the panel given to the constructor,
 * skipping any that is null.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarManager;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarPanel;

import java.awt.event.ActionEvent;

public class POActionColorizeWorkDaysWorkcalendar extends POActionWorkcalendarBase
{

	private static final long serialVersionUID = -3592087585990149439L;

	private POWorkcalendarPanel moPanel;

	private POWorkcalendarManager moManager;

	private boolean mbSelect = false;

	public POActionColorizeWorkDaysWorkcalendar(POWorkcalendarPanel poPanel,
			POWorkcalendarManager poManager, boolean pbSelect)
	{
		super(null, JPOMessages.getString("POActionColorizeWorkDaysWorkcalendar.Werktage_einfaerben"), null);
		this.moManager = poManager;
		this.moPanel = poPanel;
		this.mbSelect = pbSelect;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (null != this.moManager)
		{
			POWorkcalendarPanel loPanel = this.moManager.getWorkCalendarPanel();
			// The manager stores the choice even when it currently has no panel.
			this.moManager.setLastColorizeWorkday(mbSelect);
			if (null != loPanel)
			{
				loPanel.setColorizeWorkDay(mbSelect);
			}
		}

		if (null != this.moPanel)
		{
			this.moPanel.setColorizeWorkDay(mbSelect);
		}
	}

	/**
	 * This overload takes the object to test. It ignores the base action's state and checks only
	 * that the object is a work calendar.
	 */
	public boolean isEnabled(Object poObject)
	{
		return poObject instanceof PO2WorkCalendar2;
	}
}

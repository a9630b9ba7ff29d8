/*
 * Sets the granularity of work calendar panels to a value fixed at construction. actionPerformed
 * applies it to the panel the manager currently holds and to the panel passed in, skipping
 * whichever is null.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarManager;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarPanel;

import java.awt.event.ActionEvent;

public class POActionChangeGranularity extends POActionWorkcalendarBase
{

	private static final long serialVersionUID = -8876379802921896711L;

	private POWorkcalendarPanel moPanel = null;

	private POWorkcalendarManager moManager;

	private int miGranularity;

	public POActionChangeGranularity(POIdentifier poIden, POWorkcalendarPanel poManPanel,
			POWorkcalendarManager poManager, String pstrName, int poToGranularity)
	{
		super(poIden, pstrName, null, poManager.getTree());

		this.moManager = poManager;
		this.moPanel = poManPanel;
		this.miGranularity = poToGranularity;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (null != this.moManager)
		{
			POWorkcalendarPanel loPanel = this.moManager.getWorkCalendarPanel();
			if (null != loPanel)
			{
				loPanel.setGranularity(miGranularity);
			}
		}
		
		if (null != this.moPanel)
		{
			if (null != this.moPanel)
			{
				this.moPanel.setGranularity(miGranularity);
			}			
		}

	}

	/**
	 * Does not consult the base class state. The action is enabled when a work calendar is
	 * selected or when the resource tree model has a selected resource.
	 */
	@Override
	public boolean isEnabled()
	{
		if (this.getSelction() instanceof PO2WorkCalendar2)
		{
			return true;
		}
		if (POResourceTreeModel.getInstance().getSelectedResource() != null)
		{
			return true;
		}
		return false;
	}
}

/*
 * Sets a fixed view type on the resource manager frame's work calendar panel, when one exists, and
 * on the panel given to the constructor.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarPanel;

import java.awt.event.ActionEvent;

public class POActionChangeResViewType extends POActionWorkcalendarBase
{

	private int miViewType = 1;

	private POWorkcalendarPanel moPanel;

	public POActionChangeResViewType(POWorkcalendarPanel poManPanel, String pstrAction,
			int piViewType)
	{
		super(null, pstrAction, null);
		miViewType = piViewType;
		moPanel = poManPanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (null != PORessourceManagerFrame.getInstance().getWorkCalendarInstance()
				.getWorkCalendarPanel())
		{
			PORessourceManagerFrame.getInstance().getWorkCalendarInstance().getWorkCalendarPanel()
					.setViewType(miViewType);
		}

		// The constructor's panel is used without a null check, so it must be non-null.
		this.moPanel.setViewType(miViewType);

	}
}

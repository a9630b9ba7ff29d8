/*
 * Menu action that shows one resource view mode type of a frame as a selectable item. When the
 * menu is built, it marks the item as selected only if the frame's current mode equals this
 * action's type. When it runs, it stores the type on the frame and then redraws the Gantt sheet.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.exception.POException;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class POActionChangeResourceViewMode extends JPODjtAction
{
	private short msType;

	public POActionChangeResourceViewMode(JPODjtFrame poFrame, short psType, String pstrActionName)
	{
		// No POIdentifier is passed, unlike most sibling actions; the caller supplies the visible
		// name.
		super(null, poFrame, null, pstrActionName);
		msType = psType;
	}

	/**
	 * The frame is taken from the given sheet, not from getFrame(). The selection is set in both
	 * directions, so an item that was selected earlier is cleared again.
	 */
	public void initMenu(JMenuItem poItem, JPODjtSheet poSheet)
	{
		JPODjtFrame loFrame = poSheet.getFrame();
		if (loFrame.getResourceViewModeType() == msType)
		{
			poItem.setSelected(true);
		} else
		{
			poItem.setSelected(false);
		}
	}

	public void actionPerformed(ActionEvent event)
	{
		super.actionPerformed(event);
		JPODjtFrame loFrame = getFrame();
		loFrame.setResourceViewModeType(msType);
		// The cast assumes that the Gantt chart's sheet is a JPODjtGanttSheet; any other sheet
		// type throws ClassCastException.
		JPODjtGanttSheet sheet = (JPODjtGanttSheet) loFrame.getGanttChart().getSheet();
		try
		{
			// The refresh must follow setResourceViewModeType so that the objects are redrawn in
			// the new mode. If it fails, the stack trace is only printed and the mode stays
			// changed.
			sheet.refreshObjects(null, 1);
		}
		catch (POException e)
		{
			e.printStackTrace();
		}
	}

}

/*
 * Deletes the work calendar selected in the resource manager frame's work calendar tree after the
 * user confirms; the system calendar is refused with a warning. When a system calendar exists,
 * resources pointing at the selected calendar are first reassigned to it and written back in one
 * call, and then the calendar is deleted through the calendar delegate. Afterwards the work
 * calendar manager and the resource manager are refreshed and the resource tree selection is
 * cleared.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.action.PORMRefreshAction;
import de.eltevio.server.calendarmanager.IPOCalendarManager;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class POActionDeleteWorkcalendar extends POActionWorkcalendarBase
{

	private static Category LOG = OCLogCategory.getInstance(POActionDeleteWorkcalendar.class);

	private static ImageIcon moImageIcon = null;

	static
	{
		POActionDeleteWorkcalendar.moImageIcon = POResourceLoader.loadIcon("kalender_delete.png");
	}

	public POActionDeleteWorkcalendar(POIdentifier poIDent)
	{
		super(poIDent, JPOMessages.getString("POActionDeleteWorkcalendar.Betr_Kal_loeschen"),
				POActionDeleteWorkcalendar.moImageIcon);
		this.putValue(Action.LONG_DESCRIPTION, JPOMessages.getString("POActionDeleteWorkcalendar.Betr_Kal_loeschen"));
		this.putValue(Action.SHORT_DESCRIPTION, JPOMessages.getString("POActionDeleteWorkcalendar.Betr_Kal_loeschen"));
	}

	public void actionPerformed(ActionEvent e)
	{
		IPOCalendarManager loDelegate = this.getCalendarDelegate();
		if (null != loDelegate)
		{
			// The selection comes from the frame's work calendar tree, the same source that
			// isEnabled checks.
			Object loSelection = PORessourceManagerFrame.getInstance().getWorkCalendarInstance()
					.getTree().getSelectetUserObject();

			if (null != loSelection && loSelection instanceof PO2WorkCalendar2)
			{
				if (!((PO2WorkCalendar2) loSelection).isSystemCalendar())
				{
					int liResult = JOptionPane.showConfirmDialog(PORessourceManagerFrame
							.getInstance(), JPOMessages.getString("p_BKM_Kalender_loeschen"),
							JPOMessages.getString("b_delete") + "?", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);

					if (liResult == JOptionPane.YES_OPTION)
					{
						try
						{
							// Without a system calendar, no resources are reassigned and the
							// calendar is deleted directly.
							if (null != loDelegate.getSystemCalendar())
							{
								// move resources using this calendar to the system calendar
								long llCurID = ((PO2WorkCalendar2) loSelection).getID(); 
								long llSysCalID = loDelegate.getSystemCalendar().getID();
								List<JPOInterfaceResource> loCalRes = new Vector<JPOInterfaceResource>();
								List<JPOInterfaceResource> loAllRes = JPOInterface.getInstance().getBeanAccess().getResourceDelegate().getAllInterfaceResources();
								// Matching resources are collected in a first pass and changed in
								// a second. For example, deleting calendar 5 with system calendar
								// 1 moves every resource whose calendar key is 5 to 1.
								for (JPOInterfaceResource loRes:loAllRes)
								{
									if (loRes.getCalendarFK() == llCurID)
									{
										loCalRes.add(loRes);
									}
								}
								
								for (JPOInterfaceResource loCRes: loCalRes)
								{
									loCRes.setCalendarFK(llSysCalID);
								}
								
								// All reassigned resources are written in one call under the
								// current user name. If this throws, the deletion below is
								// skipped.
								JPOInterface.getInstance().getBeanAccess().getResourceDelegate().writeResource(loCalRes,
										JPOInterface.getInstance().getActUserName());
							}
							// remove calendar
							loDelegate.deleteWorkcalendar(JPOInterface.getInstance().getClientID(),
									(PO2WorkCalendar2) loSelection);
						}
						catch (Exception e1)
						{
							// Any failure in reassignment or deletion is logged and shown wrapped
							// in a localized message, and the refreshes below still run.
							LOG.error(e1, e1);
							JOCErrorHandler.displayException(new Exception(
									JPOMessages.getString("POActionDeleteWorkcalendar.Fehler_loeschen_Kal"), e1));
						}

						new POActionRefreshWorkcalendarManager(PORessourceManagerFrame
								.getInstance(),
								PORessourceManagerFrame.getInstance().getWorkCalendarInstance())
								.actionPerformed(null);
						new PORMRefreshAction().actionPerformed(null);

						if (PORessourceManagerFrame.existsInstance())
						{
							// Selecting row 0 and then clearing the selection leaves the resource
							// tree with nothing selected.
							PORessourceManagerFrame.getInstance().getRessourcesTree()
									.setSelectionRow(0);
							PORessourceManagerFrame.getInstance().getRessourcesTree()
									.clearSelection();
						}
					}
				}
				else
				{
					JOptionPane.showConfirmDialog(PORessourceManagerFrame.getInstance(),
							JPOMessages.getString("p_BKM_ist_Systemkalenderwarnung"), JPOMessages.getString("mb_Achtung") + "!",
							JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
				}
			}

		}
	}

	/**
	 * Disabled when the base action is disabled or no resource manager frame exists. Otherwise it
	 * is enabled for any selected work calendar, including the system calendar, which
	 * actionPerformed then refuses.
	 */
	public boolean isEnabled()
	{
		if (!super.isEnabled())
		{
			return false;
		}

		if (PORessourceManagerFrame.existsInstance())
		{
			return PORessourceManagerFrame.getInstance().getWorkCalendarInstance().getTree()
					.getSelectetUserObject() instanceof PO2WorkCalendar2;
		}
		return false;
	}
}

/*
 * Deletes the work calendar group selected in the tree. actionPerformed gathers every calendar
 * whose group key equals the group's ID. If there are any, the user confirms detaching them, each
 * is saved with a null group key and the group is then deleted; if there are none, a plain delete
 * confirmation comes before the deletion. Either path ends by refreshing the resource manager.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.action.PORMRefreshAction;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarManager;
import de.eltevio.server.calendarmanager.IPOCalendarManager;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class POActionDeleteWorkcalendarGroup extends POActionWorkcalendarBase
{

	private static Category LOG = OCLogCategory
		.getInstance(POActionDeleteWorkcalendarGroup.class);

	private static ImageIcon moImageIcon = null;

	static
	{
		POActionDeleteWorkcalendarGroup.moImageIcon = POResourceLoader
			.loadIcon("kalendergruppe_delete.png");
	}

	private JFrame moParent = null;

	private POWorkcalendarManager moManager;

	public POActionDeleteWorkcalendarGroup(POIdentifier poIDent)
	{
		super(poIDent, JPOMessages.getString("POActionDeleteWorkcalendarGroup.Kal_Grp_loeschen"),
			POActionDeleteWorkcalendarGroup.moImageIcon);
		this.putValue(Action.LONG_DESCRIPTION, JPOMessages.getString(
			"POActionDeleteWorkcalendarGroup.Kal_Grp_loeschen"));
		this.putValue(Action.SHORT_DESCRIPTION, JPOMessages.getString(
			"POActionDeleteWorkcalendarGroup.Kal_Grp_loeschen"));
	}

	public void actionPerformed(ActionEvent e)
	{
		IPOCalendarManager loDelegate = this.getCalendarDelegate();
		if (null != loDelegate)
		{
			Object loSelection = this.getSelction();
			if (null != loSelection && loSelection instanceof PO2WorkCalendarGroup)
			{
				try
				{
					List<PO2WorkCalendar2> loCalList = new Vector<PO2WorkCalendar2>();
					for (PO2WorkCalendar2 loCal : loDelegate.getAllWorkCalendars())
					{
						// Calendars without a group key are skipped, and the key is compared by
						// value after unboxing.
						if (null != loCal.getGroupFK()
								&& loCal.getGroupFK().longValue() == ((PO2WorkCalendarGroup) loSelection).getID())
						{
							loCalList.add(loCal);
						}
					}

					// With member calendars the user gets an OK/Cancel question about removing
					// them from the group; without any, a Yes/No question about deleting the
					// group.
					if (loCalList.size() > 0)
					{
						if (JOptionPane.showConfirmDialog(this.moParent, JPOMessages.getString(
								"msg_Kalender_aus_Gruppe_entfernen"),
							JPOMessages.getString("msg_Kalender_entfernen"),
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION)
						{
							// Calendars are detached and saved one by one before the group is
							// deleted. If a save throws, the earlier calendars stay detached and
							// the group remains.
							for (PO2WorkCalendar2 loCal : loCalList)
							{
								loCal.setGroupFK(null);
								loDelegate.saveWorkcalendar(JPOInterface.getInstance()
									.getClientID(), loCal);
							}

							loDelegate.deleteWorkCalendarGroup(JPOInterface.getInstance().getClientID(),
								((PO2WorkCalendarGroup) loSelection).getID());

							new PORMRefreshAction().actionPerformed(null);
						}
					}
					else
					{
						if (JOptionPane.showConfirmDialog(this.moParent, JPOMessages.getString(
								"msg_Kalendergruppe_loeschen"),
							JPOMessages.getString("p_srv_timer_delTask2"),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
						{
							loDelegate.deleteWorkCalendarGroup(JPOInterface.getInstance().getClientID(),
								((PO2WorkCalendarGroup) loSelection).getID());

							new PORMRefreshAction().actionPerformed(null);
						}
					}
				}
				catch (RemoteException e1)
				{
					// Remote failures are logged and shown wrapped in a localized message, while
					// any other exception is only logged.
					LOG.error(e1, e1);
					JOCErrorHandler.displayException(new Exception(
						JPOMessages.getString("POActionDeleteWorkcalendarGroup.Fehler_loeschen_Kal_Grp"), e1));
				}
				catch (Exception ex)
				{
					LOG.error(ex, ex);
				}
			}
		}
	}

	/**
	 * Reads the selection from the frame's work calendar tree, whereas actionPerformed uses the
	 * base class's selection. It is enabled only for a calendar group and only while the frame
	 * exists.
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
				.getSelectetUserObject() instanceof PO2WorkCalendarGroup;
		}
		return false;
	}
}

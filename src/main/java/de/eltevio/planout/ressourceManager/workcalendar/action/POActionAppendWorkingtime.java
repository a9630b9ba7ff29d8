/*
 * Lets the user extend the selected work calendar with new working times. actionPerformed works
 * out a default date range from the calendar's own last day, else from the system calendar, else
 * from the current year, and opens PODialogEditWorkingTime with it. It then copies the per-weekday
 * intervals from the dialog's event into the calendar, saves the calendar through the calendar
 * delegate and queues a PODispEditWorkingTime. The busy cursor set before queuing is cleared by
 * fail or success, and both of those also refresh the work calendar manager.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.ressourceManager.workcalendar.PODialogEditWorkingTime;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarManager;
import de.eltevio.planout.ressourceManager.workcalendar.disp.PODispEditWorkingTime;
import de.eltevio.server.calendarmanager.IPOCalendarManager;
import de.eltevio.server.calendarmanager.POCalendarChangeWorktimeEvent;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.apache.log4j.Category;

public class POActionAppendWorkingtime extends POActionWorkcalendarBase implements OCFailListener,
		OCSuccessListener
{
	private static Category LOG = OCLogCategory
		.getInstance(POActionAppendWorkingtime.class);

	private static ImageIcon moImageIcon = null;

	private JFrame moParent = null;

	private POWorkcalendarManager moManager;

	/**
	 * The manager's tree is handed to the base class, and the manager itself is kept for the
	 * refresh that fail and success run once the queued action ends.
	 */
	public POActionAppendWorkingtime(POIdentifier poIdent, JFrame poParent,
			POWorkcalendarManager poManager)
	{
		super(poIdent, JPOMessages.getString("POActionEditWorkcalendarDays.Betr_Kal_append"),
				moImageIcon, poManager.getTree());
		this.moParent = poParent;
		this.moManager = poManager;

	}

	public void actionPerformed(ActionEvent e)
	{
		IPOCalendarManager loDelegate = this.getCalendarDelegate();
		if (null != loDelegate)
		{
			Object loSelection = this.getSelction();
			if (null != loSelection && loSelection instanceof PO2WorkCalendar2)
			{
				PO2WorkCalendar2 loCal = (PO2WorkCalendar2) loSelection;
				try
				{
					Date first = new Date();
					Date last = new Date();
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.YEAR, 1);
					calendar.set(Calendar.MONTH, Calendar.DECEMBER);
					calendar.set(Calendar.DAY_OF_MONTH, 31);

					calendar.getTime();

					PO2WorkCalendar2 loSysCal = loDelegate.getSystemCalendar();
					// When the calendar already has days, the proposed range starts on the day
					// after its last day. For example, a last day of 31 December of year Y gives a
					// first day of 1 January of Y+1.
					if (loCal.getLastDay() != null)
					{
						calendar.setTime(loCal.getLastDay().getDate());
						calendar.add(Calendar.DAY_OF_MONTH, 1);
						first = calendar.getTime();
					}
					else
					{

						// A calendar without days falls back to the system calendar's first day.
						// If there is no system calendar, or it has no days, it falls back to 1
						// January of the current year.
						if (loSysCal != null && loSysCal.getFirstDay() != null)
						{
							first = loSysCal.getFirstDay().getDate();
						}
						else
						{
							calendar.setTime(new Date());
							calendar.set(Calendar.MONTH, Calendar.JANUARY);
							calendar.set(Calendar.DAY_OF_MONTH, 1);
							first = calendar.getTime();
						}
					}

					// From an existing last day, the range ends on 31 December of the following
					// year. For example, a last day of 15 March of year Y gives 31 December of
					// Y+1.
					if (loCal.getLastDay() != null)
					{
						calendar.setTime(loCal.getLastDay().getDate());
						calendar.add(Calendar.YEAR, 1);
						calendar.set(Calendar.MONTH, Calendar.DECEMBER);
						calendar.set(Calendar.DAY_OF_MONTH, 31);
						last = calendar.getTime();

					}
					else
					{

						// A calendar without days uses the system calendar's last day, or else 31
						// December of next year.
						if (loSysCal != null && loSysCal.getLastDay() != null)
						{
							last = loSysCal.getLastDay().getDate();
						}
						else
						{
							calendar.setTime(new Date());
							calendar.add(Calendar.YEAR, 1);
							calendar.set(Calendar.MONTH, Calendar.DECEMBER);
							calendar.set(Calendar.DAY_OF_MONTH, 31);
							last = calendar.getTime();

						}
					}

					PODialogEditWorkingTime loDialog = new PODialogEditWorkingTime(moParent, first,
							last, loCal);
					loDialog.setVisible(true);
					if (loDialog.wasOK())
					{
						try
						{
							POCalendarChangeWorktimeEvent loEvent = loDialog.getDataFromPanel();

							// Row i holds from, to and percent for the weekday keyed i+1 in the
							// event's mappings, so the mappings are read as 1-based and seven rows
							// are allocated. Math.toIntExact throws ArithmeticException for values
							// outside the int range, and the catch below logs and displays it.
							int[][] dailyIntervals = new int[7][3];
							// TODO: Sanity check (no merged days, etc.)
							for (int i = 0; i < loEvent.moPercentMapping.size(); i++)
							{
								dailyIntervals[i][0] = Math.toIntExact(loEvent.moFromMapping
										.get(i + 1).longValue());
								dailyIntervals[i][1] = Math.toIntExact(loEvent.moToMapping.get(i + 1)
										.longValue());
								dailyIntervals[i][2] = Math.toIntExact(
										loEvent.moPercentMapping.get(i + 1).longValue());
							}

							loCal.setDailyIntervals(dailyIntervals);

							// A failing save is logged and shown, but the queued action below
							// still runs with the dialog's event and the calendar ID.
							try
							{
								loDelegate.saveWorkcalendar(JPOInterface.getInstance().getClientID(),
										loCal);
							}
							catch (Exception e1)
							{
								LOG.error(e1, e1);
								JOCErrorHandler.displayException(e1);
							}

							PODispEditWorkingTime loDisp = new PODispEditWorkingTime(loEvent,
									loCal.getID());
							loDisp.addFailListener(this);
							loDisp.addSuccessListener(this);
							// The busy cursor set here stays until fail or success resets it.
							setBusyCursor(moParent);
							JPOInterface.getInstance().addTodoAction(loDisp, true);

						}
						catch (Exception ex)
						{
							LOG.error(ex, ex);
							JOCErrorHandler.displayException(ex);
						}
					}
				}
				catch (Exception e1)
				{
					// Errors raised while working out the range or showing the dialog are only
					// logged, not displayed.
					LOG.error(e1, e1);
				}
			}
		}
	}

	/**
	 * Enabled only when the base action is enabled and the current selection is a work calendar.
	 */
	public boolean isEnabled()
	{
		if (!super.isEnabled())
		{
			return false;
		}

		return this.getSelction() instanceof PO2WorkCalendar2;
	}

	/**
	 * Both callbacks refresh the work calendar manager and then reset the busy cursor, so the view
	 * is reloaded whether the queued action failed or succeeded.
	 */
	public void fail(OCFailEvent obj)
	{
		new POActionRefreshWorkcalendarManager(moParent, moManager).actionPerformed(null);
		resetBusyCursor(moParent);
	}

	public void success(EventObject obj)
	{
		new POActionRefreshWorkcalendarManager(moParent, moManager).actionPerformed(null);
		resetBusyCursor(moParent);
	}
}

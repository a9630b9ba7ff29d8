/*
 * Duplicates the selected work calendar. actionPerformed clones it, clears the system flag on the
 * copy and lets the user edit the copy's properties in PODialogWorkcalendarProperties. On OK it
 * queues a PODispDuplicateCalendar that carries the original's ID and the edited copy. The busy
 * cursor set before queuing is reset by fail or success, and both of those also refresh the work
 * calendar manager.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.ressourceManager.workcalendar.PODialogWorkcalendarProperties;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarManager;
import de.eltevio.planout.ressourceManager.workcalendar.disp.PODispDuplicateCalendar;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.JFrame;

import org.apache.log4j.Category;

public class POActionCloneWorkcalendar extends POActionWorkcalendarBase implements OCFailListener,
		OCSuccessListener
{
	private static Category LOG = OCLogCategory.getInstance(POActionCloneWorkcalendar.class);

	private JFrame moParent = null;

	private POWorkcalendarManager moManager;

	/**
	 * The manager's tree goes to the base class, and parent and manager are kept for the dialog
	 * and the later refresh.
	 */
	public POActionCloneWorkcalendar(POIdentifier poIdent, JFrame poParent,
			POWorkcalendarManager poManager)
	{
		super(poIdent, JPOMessages.getString("POActionCloneWorkcalendar.Betr_Kal_klonen"), null, poManager.getTree());
		this.moParent = poParent;
		this.moManager = poManager;

	}

	public void actionPerformed(ActionEvent e)
	{
		this.getCalendarDelegate();
		Object loSelection = this.getSelction();
		if (null != loSelection && loSelection instanceof PO2WorkCalendar2)
		{
			PO2WorkCalendar2 loSelectedCalendar = (PO2WorkCalendar2) loSelection;

			// klonen und dem dialog übergeben
			PO2WorkCalendar2 loClone = null;
			try
			{
				loClone = (PO2WorkCalendar2) loSelectedCalendar.clone();
			}
			catch (CloneNotSupportedException e1)
			{
				LOG.error(e1, e1);
			}

			// The copy never keeps the system flag, so duplicating the system calendar produces an
			// ordinary calendar.
			if (loClone.isSystemCalendar())
			{
				loClone.setSystemCalendar(false);
			}

			// Klon dem Dialog übergeben und Dialog anzeigen
			PODialogWorkcalendarProperties loDialog = new PODialogWorkcalendarProperties(
					this.getIdentifier(), this.moParent);

			// The dialog is filled from the copy and, after OK, writes the edits back into that
			// same copy. The selected calendar is only read for its ID here.
			loDialog.writeDataToDialog(loClone);
			loDialog.setVisible(true);

			if (loDialog.wasOK())
			{
				this.setBusyCursor(this.moParent);
				// The queued action receives both the source calendar's ID and the edited copy,
				// and this action listens for its outcome.
				loDialog.writeDataToCalendar(loClone);

				// kalender klonen
				PODispDuplicateCalendar lODisp = new PODispDuplicateCalendar(loSelectedCalendar
						.getID(), loClone);
				lODisp.addFailListener(this);
				lODisp.addSuccessListener(this);
				JPOInterface.getInstance().addTodoAction(lODisp, true);
			}
		}
	}

	/**
	 * This overload tests a given object rather than overriding isEnabled(). It requires the base
	 * action to be enabled and the object to be a work calendar.
	 */
	public boolean isEnabled(Object poObject)
	{
		if (!super.isEnabled())
		{
			return false;
		}
		return poObject instanceof PO2WorkCalendar2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.common.dispatcher.OCFailListener#fail(de.eltevio.common.dispatcher.OCFailEvent)
	 */
	public void fail(OCFailEvent obj)
	{
		// Fail and success do the same thing: they refresh the manager view and reset the busy
		// cursor that was set before queuing.
		new POActionRefreshWorkcalendarManager(this.moParent, this.moManager).actionPerformed(null);
		this.resetBusyCursor(this.moParent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject)
	 */
	public void success(EventObject obj)
	{
		new POActionRefreshWorkcalendarManager(this.moParent, this.moManager).actionPerformed(null);
		this.resetBusyCursor(this.moParent);
	}
}

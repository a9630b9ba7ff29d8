package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispAddPrecisionPlanningTask;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.gui.action.POAbstractAction;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.EventObject;

//==========================================================================
/**
 * Fuegt fuer das uebergebene cc-res-process an das uebergebene Datum einen genauen Vorgang hinzu.
 */
public class POActionAddPrecisionPlanningTask extends POAbstractAction implements OCFailListener, OCSuccessListener
{
	private PCCProcessResource moProcRes = null;

	private Date moDate = null;

	private JPODjtSheet moSheet = null;

	/**
	 *Konstruktor
	 * 
	 * @param poProcRes Referenz auf des cc-res-process, fuer den ein genauer Vorgang angelegt werden soll
	 * @param poStartDate Datum, an dem der Vorgang erzeugen und pe-ap angelegt wird
	 */
	public POActionAddPrecisionPlanningTask(PCCProcessResource poProcRes, Date poStartDate, JPODjtSheet poSheet)
	{
		moProcRes = poProcRes;
		moDate = poStartDate;
		moSheet = poSheet;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event)
	{
		PODispAddPrecisionPlanningTask loDisp = new PODispAddPrecisionPlanningTask(moProcRes, moDate);

		loDisp.addFailListener(this);
		loDisp.addSuccessListener(this);

		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}

	/* (non-Javadoc)
	 * @see de.eltevio.common.dispatcher.OCFailListener#fail(de.eltevio.common.dispatcher.OCFailEvent)
	 */
	public void fail(OCFailEvent obj)
	{
		// A failed dispatch may still have changed data, so the sheet is refreshed as on success.
		refresh();
	}

	/* (non-Javadoc)
	 * @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject)
	 */
	public void success(EventObject obj)
	{
		refresh();
	}

	/**
	 * Only a POUniSheet is refreshed; for any other sheet the callbacks do nothing. The project is
	 * re-added before the refresh so the new task is shown.
	 */
	private void refresh()
	{
		//hole referenz auf projekt
		if (moSheet instanceof POUniSheet)
		{
			((POUniSheet) moSheet).reAddProject(moProcRes.getProcess().getProjectRef());

			try
			{
				((POUniSheet) moSheet).refreshObjects(null, 16);
			}
			catch (POException e)
			{
				// A failed refresh is only printed, not shown to the user.
				e.printStackTrace();
			}
		}
	}

}
